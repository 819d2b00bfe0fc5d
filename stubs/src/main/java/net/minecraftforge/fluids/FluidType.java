// Plain stand-in for net.minecraftforge.fluids.FluidType (Forge).
package net.minecraftforge.fluids;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.common.SoundAction;

/** The physical properties of a fluid. */
public class FluidType {
    private final Properties properties;

    public FluidType(Properties properties) {
        this.properties = properties;
    }

    /** In kelvin. */
    public int getTemperature() {
        return properties.temperature;
    }

    /** Only the temperature is read here: no world for fluids to flow, light or sound in. */
    public static final class Properties {
        private int temperature = 300;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties lightLevel(int lightLevel) {
            return this;
        }

        public Properties density(int density) {
            return this;
        }

        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }

        public Properties viscosity(int viscosity) {
            return this;
        }

        public Properties canConvertToSource(boolean canConvertToSource) {
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            return this;
        }
    }
}
