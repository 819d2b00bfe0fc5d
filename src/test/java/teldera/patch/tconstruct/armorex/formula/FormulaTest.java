/*
 * Checks the formula library against data loaded by the test world. Every formula id quoted in the
 * main sources must have a generated JSON file and a loaded formula. Unknown or null ids must give
 * back the caller's fallback. The expression parser must keep precedence and reject malformed
 * text. A datapack reload must replace formulas and skip bad files, and module fields holding a
 * number or a formula id must survive the network codec. The helpers formula and eval build the
 * {inputs, expression} JSON the manager parses, so parser tests need no files, while write lays
 * files out where the reload listener reads them.
 */
package teldera.patch.tconstruct.armorex.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.exception.FormulaException;
import teldera.patch.tconstruct.armorex.util.FloatOrFormula;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.util.formula.FormulaManager;
import teldera.util.formula.IFormula;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;

/** The formula library: the generated formulas loaded, the fallback, and the rules under them. */
class FormulaTest {
    /**
     * A relative path, so the tests expect the project root as working directory; an id such as
     * default/generic/level_add maps to that path plus ".json" here.
     */
    private static final Path GENERATED = Path.of("src/generated/resources/data/tconarmorex/formulas");

    @Test
    void generatedFormulasLoad() throws IOException {
        TestWorld.level();
        // every formula id the mod's code names was written by data generation and is answered after the start
        Pattern quoted = Pattern.compile("\"tconarmorex:([a-z_]+(?:/[a-z_]+)+)\"");
        // A TreeSet drops ids quoted in several files and keeps the failure message sorted.
        Set<String> named = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            // Casting the stream's iterator method to Iterable lets a for-each walk the stream
            // while the try block still closes it.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                // Group 1 is the path after the namespace, needing at least one slash, so
                // "tconarmorex:default/generic/level_add" yields default/generic/level_add;
                // segments match only lowercase letters and underscores.
                Matcher m = quoted.matcher(Files.readString(file));
                while (m.find()) named.add(m.group(1));
            }
        }
        // Guards against a pattern that matches nothing, which would let the loop below pass
        // without checking anything.
        assertTrue(named.size() > 50, "formula ids found: " + named);
        for (String path : named) {
            assertTrue(Files.isRegularFile(GENERATED.resolve(path + ".json")), path);
            assertNotNull(FormulaManager.getOrNull(TCAE.get(path)), path);
        }
    }

    @Test
    void unknownIdFallsBackAsFormulaUtilSays() {
        TestWorld.level();
        ResourceLocation unknown = TCAE.get("no/such/formula");
        assertNull(FormulaManager.getOrNull(unknown));
        assertNull(FormulaUtil.resolve(unknown));
        assertNull(FormulaUtil.resolve((String) null));
        // A formula with no inputs and a constant expression, used only as a distinct instance to
        // compare by identity.
        IFormula fallback = FormulaManager.parse(formula("7"));
        // The fallback comes back as the same object, not a copy, for an unknown id and for a null
        // id alike.
        assertSame(fallback, FormulaUtil.get(unknown, fallback));
        assertSame(fallback, FormulaUtil.get(null, fallback));
        // With the id unresolved, the default is returned whatever the inputs are: 2.5 here, 7 in
        // the int form below.
        assertEquals(2.5f, FormulaUtil.accept(new Formula(unknown), 2.5f, 1, 2));
        assertEquals(7, FormulaUtil.acceptInt(new Formula(unknown), 7, 1, 2));
        assertEquals(3f, FormulaUtil.accept(unknown, 3f, 1));
        assertEquals(4f, FormulaUtil.accept((IFormula) null, 4f));
        // An id that resolves to nothing makes the holder report itself as a plain value, so
        // accept gives 5 for any inputs.
        IntOrFormula intOrFormula = new IntOrFormula(unknown, 5);
        assertTrue(intOrFormula.isValue());
        assertEquals(5, intOrFormula.accept(1, 2));
        assertEquals(1.5f, new FloatOrFormula(unknown, 1.5f).accept());

        // a known id does not fall back: level_add = base + per_level * level over (value, base, per_level, level)
        ResourceLocation levelAdd = TCAE.get("default/generic/level_add");
        // The inputs are value 10, base 0.5, per_level 0.25 and level 3, giving 0.5 + 0.75 = 1.25;
        // the 99 fallback is not used.
        assertEquals(0.5f + 0.25f * 3, FormulaUtil.accept(new Formula(levelAdd), 99f, 10, 0.5, 0.25, 3));
        assertEquals(0.5f + 0.25f * 3, new FloatOrFormula(levelAdd, 99f).accept(10, 0.5, 0.25, 3));
        // a formula breaking while it runs is reported as a FormulaException naming it
        assertThrows(FormulaException.class, () -> FormulaUtil.accept(levelAdd, 0f, (double[]) null));
    }

    @Test
    void expressionsFollowPrecedenceAndAssociativity() {
        assertEquals(1 + 2 * 3, eval("1 + 2 * 3"));
        assertEquals((1 + 2) * 3, eval("(1 + 2) * 3"));
        assertEquals(8 - 3 - 2, eval("8 - 3 - 2"));
        assertEquals(16.0 / 4 / 2, eval("16 / 4 / 2"));
        // Power is right-associative: 2 ^ (3 ^ 2) = 512, not (2 ^ 3) ^ 2 = 64.
        assertEquals(Math.pow(2, Math.pow(3, 2)), eval("2 ^ 3 ^ 2"));
        // Unary minus applies after the power, so the result is -(2 ^ 2) = -4, not 4.
        assertEquals(-Math.pow(2, 2), eval("-2 ^ 2"));
        // A negative exponent parses as unary minus on the right operand: 2 ^ -1 = 0.5.
        assertEquals(Math.pow(2, -1), eval("2 ^ -1"));
        assertEquals(2 * Math.pow(3, 2), eval("2 * 3 ^ 2"));
        assertEquals(-3 - -2, eval("-3 - -2"));
        // A comparison binds looser than arithmetic and yields 1 or 0: 3 > 2 gives 1, 4 <= 3 gives
        // 0.
        assertEquals(1, eval("1 + 2 > 2"));
        assertEquals(0, eval("2 * 2 <= 3"));
        assertEquals(1, eval("a == 2", 2));
        assertEquals(0, eval("a != 2", 2));
        assertEquals(1, eval("a >= 2", 2));
        assertEquals(0, eval("a < 2", 2));
        // the ternary binds loosest and nests to the right; any non-zero condition is true
        for (double a = 0; a <= 3; a++)
            assertEquals(a > 2 ? 1 : a > 1 ? 2 : 3, eval("a > 2 ? 1 : a > 1 ? 2 : 3", a));
        // The condition is a - 1 = 2, which is non-zero, so the result is 5.
        assertEquals(5, eval("a - 1 ? 5 : 6", 3));
        // Inside parentheses the ternary becomes an operand: with a = 1 it gives 10, then 10 + 1 =
        // 11.
        assertEquals(10 + 1, eval("(a ? 10 : 20) + 1", 1));
        // functions, and the inputs bound by position, a missing one reading 0
        assertEquals(Math.min(2, 5) + Math.max(2, 5), eval("min(a, b) + max(a, b)", 2, 5));
        assertEquals(Math.floor(7.0 / 2), eval("floor(a / b)", 7, 2));
        assertEquals(0, eval("clamp(a, 0, 1)", -3));
        assertEquals(1, eval("clamp(a, 0, 1)", 3));
        assertEquals(0.5, eval("clamp(a, 0, 1)", 0.5));
        // eval declares a, b and c but passes only a = 4, so c reads 0.
        assertEquals(4 - 0, eval("a - c", 4));
    }

    @Test
    void badExpressionsThrowFormulaException() {
        // Each string must fail, whether in parse or in accept, since eval calls both; "d" is not
        // among the a, b, c inputs that eval declares, and "1 < 2 < 3" shows comparisons do not
        // chain.
        for (String bad : List.of("", "1 +", "(1 + 2", "1 2", "a b", "2 * * 3", "d", "sqrt(a)", "min(a)",
                "clamp(a, b)", "1.2.3", "a ? 1", "1 < 2 < 3", "a $ b"))
            assertThrows(FormulaException.class, () -> eval(bad), bad);
        JsonObject noExpression = new JsonObject();
        noExpression.add("inputs", new JsonArray());
        // An empty inputs array alone is not enough; the expression key is required.
        assertThrows(FormulaException.class, () -> FormulaManager.parse(noExpression));
        JsonObject noInputs = new JsonObject();
        noInputs.addProperty("expression", "1");
        // The reverse case: an expression without an inputs key is rejected too, though an empty
        // inputs array is accepted.
        assertThrows(FormulaException.class, () -> FormulaManager.parse(noInputs));
    }

    /** A datapack's formulas on top of the mod's: bad files are skipped, and formulas already in use follow the reload. */
    @Test
    void reloadSkipsBadFilesAndFormulasInUseFollowIt(@TempDir Path pack) throws IOException {
        TestWorld.level();
        // Posting the event collects every registered reload listener; the FormulaManager one is
        // picked so the test can run a reload itself.
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        PreparableReloadListener listener = event.getListeners().stream()
                .filter(FormulaManager.class::isInstance).findFirst().orElseThrow();

        // Built before any formula with this id exists, so get answers null until the reload
        // below.
        Formula late = new Formula(TCAE.get("test/late"));
        assertNull(late.get()); // asked for before its data is loaded
        // Kept so the value after the restoring reload can be compared with the value before the
        // override.
        double share = ModuleUtil.PER_ARMOR_RATIO.get().accept(4); // in use since the start
        write(pack, "test/late", formula("a * 2", "a").toString());
        // Overrides a formula the mod ships: 2 / count with count 4 gives 0.5.
        write(pack, "default/generic/per_armor_ratio", formula("2 / count", "count").toString());
        // Four different failures follow: a truncated expression, an expression naming an
        // undeclared input, a missing expression, and a top-level array instead of an object.
        write(pack, "test/bad_expression", formula("a +", "a").toString());
        write(pack, "test/unknown_input", formula("b", "a").toString());
        write(pack, "test/no_expression", "{\"inputs\": [\"a\"]}");
        write(pack, "test/not_an_object", "[1, 2]");
        try {
            TestWorld.reload(listener, pack);
            // The Formula built before the reload now answers the new data: a * 2 with a = 3 gives
            // 6.
            assertEquals(3 * 2, late.get().accept(3));
            assertEquals(2.0 / 4, ModuleUtil.PER_ARMOR_RATIO.get().accept(4));
            for (String bad : List.of("bad_expression", "unknown_input", "no_expression", "not_an_object"))
                assertNull(FormulaManager.getOrNull(TCAE.get("test/" + bad)), bad);
            // The pack lies on top of the mod's data, so a formula it does not override stays
            // loaded.
            assertNotNull(FormulaManager.getOrNull(TCAE.get("malleability/slot_formula")));
        } finally {
            // Reloading with no pack restores the mod's own formulas; it sits in finally so a
            // failing assertion does not leave the override for later tests.
            TestWorld.reload(listener, null);
        }
        assertNull(late.get());
        assertEquals(share, ModuleUtil.PER_ARMOR_RATIO.get().accept(4));
    }

    /** Int/FloatOrFormula fields in a module's network form: a number and a formula id both come back, nothing left over. */
    @Test
    void numbersAndIdsSurviveTheNetworkForm() {
        TestWorld.level();
        for (String module : List.of(
                "{\"type\": \"tconarmorex:extra_slot\", \"name\": \"defense\", \"formula\": 2}",
                "{\"type\": \"tconarmorex:extra_slot\", \"name\": \"defense\", \"formula\": \"tconarmorex:malleability/slot_formula\"}",
                "{\"type\": \"tconarmorex:damage_limit\", \"phase\": \"armor_absorbed\", \"cap\": 0}",
                "{\"type\": \"tconarmorex:damage_limit\", \"phase\": \"armor_absorbed\", \"cap\": 3.5}",
                // an id no formula is loaded for (yet) stays an id
                "{\"type\": \"tconarmorex:extra_slot\", \"name\": \"defense\", \"formula\": \"tconarmorex:not/loaded/yet\"}",
                "{\"type\": \"tconarmorex:damage_limit\", \"phase\": \"armor_absorbed\", \"cap\": \"tconarmorex:not/loaded/yet\"}")) {
            // The same parsed module is encoded, decoded, then serialized both ways, so any field
            // the codec drops or changes shows up as a difference.
            ModifierModule read = ModifierModule.LOADER.convert(JsonParser.parseString(module), "module");
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            ModifierModule.LOADER.encode(buffer, read);
            ModifierModule synced = ModifierModule.LOADER.decode(buffer);
            // No bytes left over means decode read exactly what encode wrote.
            assertEquals(0, buffer.readableBytes(), module);
            assertEquals(ModifierModule.LOADER.serialize(read), ModifierModule.LOADER.serialize(synced), module);
            JsonObject json = JsonParser.parseString(module).getAsJsonObject();
            // Every key of the source JSON must come back unchanged, so 0 stays the number 0 and
            // an unloaded id stays its string.
            json.keySet().forEach(key -> assertEquals(json.get(key), ModifierModule.LOADER.serialize(synced).getAsJsonObject().get(key), module));
        }
    }

    /**
     * Inputs bind to evaluation arguments in the order they are listed here.
     */
    private static JsonObject formula(String expression, String... inputs) {
        JsonObject json = new JsonObject();
        JsonArray names = new JsonArray();
        for (String input : inputs) names.add(input);
        json.add("inputs", names);
        json.addProperty("expression", expression);
        return json;
    }

    /**
     * Always declares a, b and c, so an expression may use any of them and arguments not passed
     * read 0.
     */
    private static double eval(String expression, double... inputs) {
        return FormulaManager.parse(formula(expression, "a", "b", "c")).accept(inputs);
    }

    private static void write(Path pack, String id, String json) throws IOException {
        // The id's path becomes the file path, so "test/late" loads as tconarmorex:test/late;
        // nested ids need the directories created first.
        Path file = pack.resolve("data/tconarmorex/formulas/" + id + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }
}
