/*
 * Holds static index constants and static arrays of attribute IDs. The fields are final, but the
 * array contents are not, so a write into an array element changes it for every reader in the
 * process. The small int constants carry only their literal values, and nothing in this class ties
 * them to particular arrays.
 */
package resources2;

public final class StyleableIds {
    public static final int zeroIndex = 0;

    public static final int oneIndex = 1;

    public static final int twoIndex = 2;

    public static final int zeroValue = 0;

    public static final int oneValue = 1;

    public static final int[] attrs1 = new int[] {
            0x010101a5, 0x0101031f, 0x7f04002a };

    public static final int[] attrs2 = new int[] {
            0x7f04019a, 0x7f04019b, 0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f04019f, 0x7f0401a0 };

    public static final int[] attrs3 = new int[] {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040198, 0x7f0401a1, 0x7f0401a2, 0x7f0401a3, 0x7f04044b };

    public static final int[] attrs4 = new int[] {
            0x01010003, 0x010100d0, 0x010100d1 };

    public static final int[] attrs5 = new int[] {
            0x01010003, 0x010100d1 };

    public static final int[] attrs6 = new int[] {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };

    public static final int[] attrs7 = new int[] {
            0x010101a5, 0x01010514 };
}
