package teldera.patch.tconstruct.armorex.effects;

/**
 * Given by the totem modifier to its wearer's tamed pets nearby; a marker effect (no tick action, no attributes).
 */
public class TriggeredEffect extends BeneficialEffect {
    /**
     * Takes no arguments; the only thing that sets it apart from other beneficial effects is the
     * value passed to the parent.
     */
    public TriggeredEffect() {
        super(0x7E6059);
    }
}
