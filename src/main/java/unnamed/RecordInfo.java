package unnamed;

public final class RecordInfo
{
  public int index;
  public byte flag;
  public int count;
  public long timestamp;
  
  public RecordInfo(byte flag)
  {
    this.flag = flag;
  }
}
