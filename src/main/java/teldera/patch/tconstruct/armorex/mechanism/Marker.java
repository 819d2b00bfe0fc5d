package teldera.patch.tconstruct.armorex.mechanism;

/** A counted mark: marked while more marks than frees were made. */
public class Marker {
    private int count;

    public void mark() {
        count++;
    }

    public boolean marked() {
        return count > 0;
    }

    /** Takes one mark away; false when there was none. */
    public boolean free() {
        if (count == 0)
            return false;
        count--;
        return true;
    }
}
