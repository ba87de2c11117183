/*
 * A plain data holder with two byte fields, a score and four int arrays. It has no behaviour of
 * its own.
 */
package unnamed;

public final class RankData
{
    public byte unit;
    public byte flag;
    public int score;
    public int[] units;
    public int[] actions;
    public int[] values;
    public int[] indexes;
}
