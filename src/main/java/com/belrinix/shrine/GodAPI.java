package com.belrinix.shrine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One god read from one element of the getgods answer. Every key is read with opt*, so a missing
 * key gives 0 or "" instead of an exception: the callers catch nothing.
 */
public class GodAPI {

    private int id;
    private String name;
    private String pantheon;
    private String damageType;
    private int image;
    private int classIcon;
    private int pantheonIcon;
    private Ability ability1, ability2, ability3, ability4, ability5;

    private double health, healthPerLevel, mana, manaPerLevel;
    private double physicalProtection, physicalProtectionPerLevel, magicProtection, magicProtectionPerLevel;
    private double physicalPower, physicalPowerPerLevel, magicalPower, magicalPowerPerLevel;
    private double attackSpeed, attackSpeedPerLevel;
    private double healthPerFive, hp5PerLevel, manaPerFive, mp5PerLevel;
    private double speed;

    public GodAPI(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        // Unlike the other keys, a missing Name stays null (and a JSON null reads as "null"), so
        // GodDrawer sees it and rebuilds the god with the fallback constructor.
        this.name = jsonObject.optString("Name", null);
        this.pantheon = jsonObject.optString("Pantheon");

        // Type reads like " Ranged, Magical"; anything that is not magical counts as physical.
        if (jsonObject.optString("Type").contains("Magical"))
            this.damageType = "Magical";
        else
            this.damageType = "Physical";

        // GodDrawer.setGodImage replaces this for every god id it knows.
        this.image = R.drawable.profile;

        // These must be the same ids GodDrawer.populateIconLists puts in classIcons and
        // pantheonIcons, because GodAPIAdapter filters by them. Roles may start with a space.
        switch (jsonObject.optString("Roles").trim()) {
            case "Hunter":
                this.classIcon = R.drawable.icon_hunter;
                break;
            case "Guardian":
                this.classIcon = R.drawable.icon_guardian;
                break;
            case "Mage":
                this.classIcon = R.drawable.icon_mage;
                break;
            case "Assassin":
                this.classIcon = R.drawable.icon_assassin;
                break;
            default:
                // Picasso refuses id 0, so an unknown role takes the last class icon, as an
                // unknown pantheon takes the last pantheon icon below.
                this.classIcon = R.drawable.icon_warrior;
                break;
        }

        switch (this.pantheon) {
            case "Norse":
                this.pantheonIcon = R.drawable.icon_norse;
                break;
            case "Mayan":
                this.pantheonIcon = R.drawable.icon_mayan;
                break;
            case "Roman":
                this.pantheonIcon = R.drawable.icon_roman;
                break;
            case "Celtic":
                this.pantheonIcon = R.drawable.icon_celtic;
                break;
            case "Japanese":
                this.pantheonIcon = R.drawable.icon_japanese;
                break;
            case "Chinese":
                this.pantheonIcon = R.drawable.icon_chinese;
                break;
            case "Egyptian":
                this.pantheonIcon = R.drawable.icon_egyptian;
                break;
            case "Hindu":
                this.pantheonIcon = R.drawable.icon_hindu;
                break;
            default:
                // Greek, and any pantheon the list does not know, as in GodDrawer's drawer menu.
                this.pantheonIcon = R.drawable.icon_greek;
                break;
        }

        // Ability_5 is the passive.
        this.ability1 = new Ability(optObject(jsonObject, "Ability_1"));
        this.ability2 = new Ability(optObject(jsonObject, "Ability_2"));
        this.ability3 = new Ability(optObject(jsonObject, "Ability_3"));
        this.ability4 = new Ability(optObject(jsonObject, "Ability_4"));
        this.ability5 = new Ability(optObject(jsonObject, "Ability_5"));

        // optDouble alone would give NaN for a missing key, so 0 is passed as the fallback.
        this.health = jsonObject.optDouble("Health", 0);
        this.healthPerLevel = jsonObject.optDouble("HealthPerLevel", 0);
        this.mana = jsonObject.optDouble("Mana", 0);
        this.manaPerLevel = jsonObject.optDouble("ManaPerLevel", 0);
        this.physicalProtection = jsonObject.optDouble("PhysicalProtection", 0);
        this.physicalProtectionPerLevel = jsonObject.optDouble("PhysicalProtectionPerLevel", 0);
        this.magicProtection = jsonObject.optDouble("MagicProtection", 0);
        this.magicProtectionPerLevel = jsonObject.optDouble("MagicProtectionPerLevel", 0);
        this.physicalPower = jsonObject.optDouble("PhysicalPower", 0);
        this.physicalPowerPerLevel = jsonObject.optDouble("PhysicalPowerPerLevel", 0);
        this.magicalPower = jsonObject.optDouble("MagicalPower", 0);
        this.magicalPowerPerLevel = jsonObject.optDouble("MagicalPowerPerLevel", 0);
        this.attackSpeed = jsonObject.optDouble("AttackSpeed", 0);
        this.attackSpeedPerLevel = jsonObject.optDouble("AttackSpeedPerLevel", 0);
        this.healthPerFive = jsonObject.optDouble("HealthPerFive", 0);
        this.hp5PerLevel = jsonObject.optDouble("HP5PerLevel", 0);
        this.manaPerFive = jsonObject.optDouble("ManaPerFive", 0);
        this.mp5PerLevel = jsonObject.optDouble("MP5PerLevel", 0);
        this.speed = jsonObject.optDouble("Speed", 0);
    }

    /**
     * GodDrawer's fallback for an element whose Name is null or "null". The object holds no other
     * name, so with bugged set the god is named by its id, e.g. "2063", and so is never null.
     */
    public GodAPI(JSONObject jsonObject, boolean bugged) {
        this(jsonObject);
        if (bugged)
            this.name = String.valueOf(this.id);
    }

    // A missing nested object reads as an empty one, so its keys fall back like any other.
    private static JSONObject optObject(JSONObject parent, String key) {
        JSONObject child = parent.optJSONObject(key);
        return child != null ? child : new JSONObject();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPantheon() {
        return pantheon;
    }

    /**
     * "Magical" or "Physical".
     */
    public String getDamageType() {
        return damageType;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getClassIcon() {
        return classIcon;
    }

    public int getPantheonIcon() {
        return pantheonIcon;
    }

    public Ability getAbility1() {
        return ability1;
    }

    public Ability getAbility2() {
        return ability2;
    }

    public Ability getAbility3() {
        return ability3;
    }

    public Ability getAbility4() {
        return ability4;
    }

    public Ability getAbility5() {
        return ability5;
    }

    public double getHealth() {
        return health;
    }

    public double getHealthPerLevel() {
        return healthPerLevel;
    }

    public double getMana() {
        return mana;
    }

    public double getManaPerLevel() {
        return manaPerLevel;
    }

    public double getPhysicalProtection() {
        return physicalProtection;
    }

    public double getPhysicalProtectionPerLevel() {
        return physicalProtectionPerLevel;
    }

    public double getMagicProtection() {
        return magicProtection;
    }

    public double getMagicProtectionPerLevel() {
        return magicProtectionPerLevel;
    }

    public double getPhysicalPower() {
        return physicalPower;
    }

    public double getPhysicalPowerPerLevel() {
        return physicalPowerPerLevel;
    }

    public double getMagicalPower() {
        return magicalPower;
    }

    public double getMagicalPowerPerLevel() {
        return magicalPowerPerLevel;
    }

    public double getAttackSpeed() {
        return attackSpeed;
    }

    public double getAttackSpeedPerLevel() {
        return attackSpeedPerLevel;
    }

    public double getHealthPerFive() {
        return healthPerFive;
    }

    public double getHP5PerLevel() {
        return hp5PerLevel;
    }

    public double getManaPerFive() {
        return manaPerFive;
    }

    public double getMP5PerLevel() {
        return mp5PerLevel;
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * One ability: its "Summary" is the name, and the rest comes from
     * Description.itemDescription. Every text is "" when its key is missing, never null.
     */
    public static class Ability {
        private String name;
        private String description;
        private String cooldown;
        private String cost;
        private AbilityItem[] menuItems;
        private AbilityItem[] rankItems;

        public Ability(JSONObject jsonObject) {
            this.name = jsonObject.optString("Summary");
            JSONObject itemDescription = optObject(optObject(jsonObject, "Description"), "itemDescription");
            this.description = itemDescription.optString("description");
            this.cooldown = itemDescription.optString("cooldown");
            this.cost = itemDescription.optString("cost");
            this.menuItems = readItems(itemDescription.optJSONArray("menuitems"));
            this.rankItems = readItems(itemDescription.optJSONArray("rankitems"));
        }

        // A missing list gives an empty array, so callers can loop over it as it is.
        private static AbilityItem[] readItems(JSONArray array) {
            if (array == null)
                return new AbilityItem[0];
            AbilityItem[] items = new AbilityItem[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                items[i] = new AbilityItem(item != null ? item : new JSONObject());
            }
            return items;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getCooldown() {
            return cooldown;
        }

        public String getCost() {
            return cost;
        }

        public AbilityItem[] getMenuItems() {
            return menuItems;
        }

        public AbilityItem[] getRankItems() {
            return rankItems;
        }
    }

    /**
     * One entry of an ability's menuitems or rankitems: a label and its value as text, e.g.
     * "Damage:" and "90/140/190/240/290".
     */
    public static class AbilityItem {
        private String description;
        private String value;

        public AbilityItem(JSONObject jsonObject) {
            this.description = jsonObject.optString("description");
            this.value = jsonObject.optString("value");
        }

        public String getDescription() {
            return description;
        }

        public String getValue() {
            return value;
        }
    }
}
