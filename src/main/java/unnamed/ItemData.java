package unnamed;

/** A pet or hero record sent by the server (battle unit stats, hero info). */
public final class ItemData {
	public int id;
	public String imageKey;
	public String name;
	public byte font;
	public byte frames;
	public int yOffset;
	public int maxHp;
	public int maxMp;
	public int hp;
	public int mp;
	public int strength;
	public int agility;
	public int intelligence;
	public int gold;
	public int[] optionIds;
	public String[] optionNames;
}
