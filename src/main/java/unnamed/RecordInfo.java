/*
 * Holds a kind fixed at construction plus target coordinates and an act delay.
 */
package unnamed;

public final class RecordInfo
{
  public int targetY;
  public byte kind;
  public int targetX;
  public long actDelay;
  
  public RecordInfo(byte kind)
  {
    this.kind = kind;
  }
}
