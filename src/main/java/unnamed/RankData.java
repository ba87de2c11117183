package unnamed;

public final class RankData
{
    public byte type;
    public byte flag;
    public int score;
    public int[] names;
    public int[] times;
    public int[] levels;
    public int[] counts;
}
