package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class EntryTable
{
  private Vector entries = new Vector();
  private Hashtable byId = new Hashtable();
  
  public final void add(Entity entity)
  {
    this.entries.addElement(entity);
    this.byId.put(new Integer(entity.typeId), entity);
  }
  
  public final Entity findById(int id)
  {
    return (Entity)this.byId.get(new Integer(id));
  }
  
  public final Entity getAt(int index)
  {
    return (Entity)this.entries.elementAt(index);
  }
  
  public final int size()
  {
    return this.entries.size();
  }
  
  public final void remove(Entity entity)
  {
    this.entries.removeElement(entity);
    this.byId.remove(new Integer(entity.typeId));
  }
}
