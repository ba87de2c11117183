package unnamed;

/** A pet or hero record sent by the server (battle unit stats, hero info). */
public final class ItemData {
	public int id;
	public String name;
	public String description;
	public byte type;
	public byte category;
	public int flags;
	public int exp;
	public int stock;
	public int maxHp;
	public int maxMp;
	public int level;
	public int hp;
	public int attack;
	public int gold;
	public int[] optionIds;
	public String[] optionNames;
}
