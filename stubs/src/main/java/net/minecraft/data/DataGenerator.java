// Plain stand-in for net.minecraft.data.DataGenerator (Minecraft).
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.LoggerFactory;

/** Collects the providers to run and runs them, in order, into one output folder. */
public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path output) {
        this.packOutput = new PackOutput(output);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    /** Runs every provider through the cache, one after another. */
    public void run() {
        for (DataProvider provider : providers) {
            LoggerFactory.getLogger(DataGenerator.class).info("Running data provider {}", provider.m_6055_());
            provider.m_213708_(CachedOutput.DISK).join();
        }
    }
}
