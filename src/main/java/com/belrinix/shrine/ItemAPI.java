package com.belrinix.shrine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One item read from one element of the getitems answer, or an empty build slot. Every key is
 * read with opt*, so a missing key gives 0, false or "" instead of an exception: the callers
 * catch nothing.
 */
public class ItemAPI {

    private int id;
    private String deviceName;
    private int itemTier;
    private String type;
    private int rootItemId;
    private boolean startingItem;
    private int totalPrice;
    private String secondaryDescription;
    private int image;
    private int maxStacks;
    private char itemType;

    private int health, mana, damage, protPhys, protMag, critChance, penetration, lifesteal, cdr, ccr;
    private double hp5, mp5, attackSpeed, speed;

    /**
     * An empty build slot. Its id -1 matches no item, and its image is one Picasso can load.
     */
    public ItemAPI() {
        this.id = -1;
        this.deviceName = "";
        this.type = "";
        this.secondaryDescription = "";
        this.image = R.drawable.no_item;
        // Neither 'P' nor 'M', so a slot counts as both physical and magical.
        this.itemType = 'N';
    }

    public ItemAPI(JSONObject jsonObject) {
        this.id = jsonObject.optInt("ItemId");
        this.deviceName = jsonObject.optString("DeviceName");
        this.itemTier = jsonObject.optInt("ItemTier");
        this.type = jsonObject.optString("Type");
        this.rootItemId = jsonObject.optInt("RootItemId");
        this.startingItem = jsonObject.optBoolean("StartingItem");
        this.totalPrice = jsonObject.optInt("Price");
        // GodDrawer sets the image of the items it lists; the rest keep this loadable one.
        this.image = R.drawable.no_item;
        this.itemType = 'N';

        JSONObject itemDescription = jsonObject.optJSONObject("ItemDescription");
        if (itemDescription == null)
            itemDescription = new JSONObject();
        this.secondaryDescription = itemDescription.optString("SecondaryDescription");

        JSONArray menuItems = itemDescription.optJSONArray("Menuitems");
        if (menuItems == null)
            menuItems = new JSONArray();
        for (int i = 0; i < menuItems.length(); i++) {
            JSONObject menuItem = menuItems.optJSONObject(i);
            if (menuItem == null)
                continue;

            // Values come as text such as "+40", "+20%" or "10".
            double value;
            try {
                value = Double.parseDouble(menuItem.optString("Value").replace("+", "").replace("%", "").trim());
            } catch (NumberFormatException e) {
                // GodDrawer only catches JSON and null errors, so a value that is not a number
                // is skipped rather than stopping the whole item load.
                e.printStackTrace();
                continue;
            }

            // Physical and magical power, penetration and lifesteal share one getter each:
            // an item carries only one side of them.
            switch (menuItem.optString("Description").trim()) {
                case "Health":
                    this.health += (int) Math.round(value);
                    break;
                case "Mana":
                    this.mana += (int) Math.round(value);
                    break;
                case "Physical Power":
                case "Magical Power":
                    this.damage += (int) Math.round(value);
                    break;
                case "Physical Protection":
                    this.protPhys += (int) Math.round(value);
                    break;
                case "Magical Protection":
                    this.protMag += (int) Math.round(value);
                    break;
                case "Critical Strike Chance":
                    this.critChance += (int) Math.round(value);
                    break;
                case "Physical Penetration":
                case "Magical Penetration":
                    this.penetration += (int) Math.round(value);
                    break;
                case "Physical Lifesteal":
                case "Magical Lifesteal":
                    this.lifesteal += (int) Math.round(value);
                    break;
                case "Cooldown Reduction":
                    this.cdr += (int) Math.round(value);
                    break;
                case "Crowd Control Reduction":
                    this.ccr += (int) Math.round(value);
                    break;
                case "HP5":
                    this.hp5 += value;
                    break;
                case "MP5":
                    this.mp5 += value;
                    break;
                case "Attack Speed":
                    // Kept as a fraction: "+20%" is 0.2. The item dialogs show it times 100.
                    this.attackSpeed += value / 100;
                    break;
                case "Movement Speed":
                    // Kept as a percent: "+7%" is 7. The item dialogs show it as it is.
                    this.speed += value;
                    break;
                default:
                    break;
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 1 to 3.
     */
    public int getItemTier() {
        return itemTier;
    }

    /**
     * "Item", "Active" for relics, or "Consumable".
     */
    public String getType() {
        return type;
    }

    public int getRootItemId() {
        return rootItemId;
    }

    public boolean getStartingItem() {
        return startingItem;
    }

    /**
     * The item's Price in gold.
     */
    public int getTotalPrice() {
        return totalPrice;
    }

    public String getSecondaryDescription() {
        return secondaryDescription;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getMaxStacks() {
        return maxStacks;
    }

    public void setMaxStacks(int maxStacks) {
        this.maxStacks = maxStacks;
    }

    /**
     * 'P' physical, 'M' magical, 'C' common, or 'N' until GodDrawer sets it.
     */
    public char getItemType() {
        return itemType;
    }

    public void setItemType(char itemType) {
        this.itemType = itemType;
    }

    public int getHealth() {
        return health;
    }

    public int getMana() {
        return mana;
    }

    /**
     * Physical or magical power.
     */
    public int getDamage() {
        return damage;
    }

    public int getProtPhys() {
        return protPhys;
    }

    public int getProtMag() {
        return protMag;
    }

    public int getCritChance() {
        return critChance;
    }

    public int getPenetration() {
        return penetration;
    }

    public int getLifesteal() {
        return lifesteal;
    }

    public int getCdr() {
        return cdr;
    }

    public int getCcr() {
        return ccr;
    }

    public double getHp5() {
        return hp5;
    }

    public double getMp5() {
        return mp5;
    }

    /**
     * A fraction: 0.2 for +20%.
     */
    public double getAttackSpeed() {
        return attackSpeed;
    }

    /**
     * A percent: 7 for +7%.
     */
    public double getSpeed() {
        return speed;
    }
}
