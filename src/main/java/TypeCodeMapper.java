/**
 * Turns raw key codes into category numbers. toCategory first folds pairs of Cyrillic letters onto
 * digit codes, then maps negative codes and 53 to fixed categories and passes other values through
 * unchanged. toBaseIndex turns a mode into 0, 1 or 100.
 */
public final class TypeCodeMapper {

	public static final int MODE_NONE = 0;

	public static final int MODE_FIRST = 1;
	public static final int LIMIT_240 = 0xF0;
	public static final int LIMIT_320 = 0x140;

	public static int toCategory(int code) {
		int c = code;
		// Cyrillic letters are folded onto digit key codes
		switch (c) {
			case 'а':
			case 'в':
				c = 52;
				break;
			case 'г':
			case 'ш':
				c = 51;
				break;
			case 'е':
			case 'н':
				c = 50;
				break;
			case 'и':
			case 'м':
				c = 56;
				break;
			case 'к':
			case 'у':
				c = 49;
				break;
			case 'л':
			case 'о':
				c = 54;
				break;
			case 'п':
			case 'р':
				c = 53;
				break;
			case 'с':
			case 'ч':
				c = 55;
				break;
			case 'т':
			case 'ь':
				c = 57;
				break;
		}

		// For example, 'р' becomes 53, which returns 5 while GameCanvas.currentState is -5 or -16,
		// and 10 otherwise.
		switch (c) {
			case -7:
				return 3;
			case -6:
				return 10;
			case -5:
			case 53:
				return ((GameCanvas.currentState == -5 || GameCanvas.currentState == -16) ? 5 : 10);
			case -4:
				return 6;
			case -3:
				return 4;
			case -2:
				return 8;
			case -1:
				return 2;
			case 50:
			case 52:
			case 54:
			case 56:
			case 35:
			case 42:
				return c;
		}
		return c;
	}

	public static int toBaseIndex(int mode) {
		if (mode == MODE_FIRST) {
			return 0;
		}
		if (mode == 2) {
			return 1;
		}
		// Any other mode, including MODE_NONE, gives 100.
		return 100;
	}
}
