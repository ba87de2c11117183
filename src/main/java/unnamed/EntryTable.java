/*
 * Keeps Characters in insertion order for index access and keyed by actorId for lookup; add and
 * remove update both. Adding two entries with one actorId keeps both in the list but only the
 * later one in the lookup.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class EntryTable
{
  private Vector entries = new Vector();
  private Hashtable byId = new Hashtable();
  
  public final void add(Character entity)
  {
    this.entries.addElement(entity);
    this.byId.put(new Integer(entity.actorId), entity);
  }
  
  public final Character get(int id)
  {
    return (Character)this.byId.get(new Integer(id));
  }
  
  public final Character getAt(int index)
  {
    return (Character)this.entries.elementAt(index);
  }
  
  public final int size()
  {
    return this.entries.size();
  }
  
  public final void remove(Character entity)
  {
    this.entries.removeElement(entity);
    this.byId.remove(new Integer(entity.actorId));
  }
}
