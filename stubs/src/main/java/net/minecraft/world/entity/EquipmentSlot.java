// Plain stand-in for net.minecraft.world.entity.EquipmentSlot (Minecraft).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, 0),
    OFFHAND(Type.HAND, 1, 5),
    FEET(Type.ARMOR, 0, 1),
    LEGS(Type.ARMOR, 1, 2),
    CHEST(Type.ARMOR, 2, 3),
    HEAD(Type.ARMOR, 3, 4);

    private final Type type;
    private final int index;
    private final int filterFlag;

    EquipmentSlot(Type type, int index, int filterFlag) {
        this.type = type;
        this.index = index;
        this.filterFlag = filterFlag;
    }

    /** getType */
    public Type m_20743_() {
        return type;
    }

    /** getIndex (within its type) */
    public int m_20749_() {
        return index;
    }

    /** getFilterFlag (distinct 0..5) */
    public int m_20750_() {
        return filterFlag;
    }

    public enum Type {
        HAND, ARMOR
    }
}
