package teldera.patch.tconstruct.armorex.mechanism.carriage;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import slimeknights.mantle.data.registry.GenericLoaderRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * A cost or effect a module carries along: each loop step gives a piece (a tool and an amount from the
 * formula over the caller's parameters). A null handler acts on the piece at once; otherwise the piece
 * joins this carriage's batch, acted on when the handler applies, if {@link #finalize} was called.
 */
public interface Carriage extends GenericLoaderRegistry.IHaveLoader, IAccumulatable<Carriage.Batch> {
    GenericLoaderRegistry<Carriage> LOADER = new GenericLoaderRegistry<>("Carriage", false);
    Manager MANAGER = new Manager();

    /** the amount of one piece */
    double amount(double[] parameter);

    /** acts on one piece */
    void act(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double amount);

    default void loop(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double[] parameter, @Nullable AccumulatorHandler handler) {
        double amount = amount(parameter);
        if (handler == null) {
            act(tool, modifier, ctx, amount);
            return;
        }
        handler.tryAdd(this);
        MANAGER.current(this).pieces.add(new Piece(tool, modifier, ctx, amount));
    }

    /** Marks the open batch to be acted on; the parameter is the caller's final one. */
    default void finalize(double[] parameter) {
        Batch b = MANAGER.peek(this);
        if (b != null)
            b.finalized = true;
    }

    default void settle(Batch batch) {
        for (Piece p : batch.pieces)
            act(p.tool(), p.modifier(), p.ctx(), p.amount());
    }

    @Override
    default IAccumulatorManager<Batch> getManager() {
        return MANAGER;
    }

    /** Whole units from an amount, the fraction adding one more unit with matching chance. */
    static int round(double amount) {
        if (amount <= 0)
            return 0;
        int n = (int) amount;
        return n + (amount - n > TCAE.RANDOM.nextDouble() ? 1 : 0);
    }

    /** Runs {@code formula} over {@code value} followed by the parameters. */
    static double accept(@Nullable Formula formula, double value, double[] parameter) {
        double[] in = new double[parameter.length + 1];
        in[0] = value;
        System.arraycopy(parameter, 0, in, 1, parameter.length);
        return FormulaUtil.accept(formula, (float) value, in);
    }

    /** Kinds whose piece amount is {@code formula} over the parameters. */
    interface ByFormula extends Carriage {
        Formula formula();

        @Override
        default double amount(double[] parameter) {
            return FormulaUtil.accept(formula(), 0f, parameter);
        }
    }

    /**
     * Averaging kinds: the loop folds a running value ({@code loop} over [value, parameter...]), the
     * finalizer turns it into the batch total ({@code finalizer} over [value, final parameter...]) and every
     * piece takes {@code total * per_armor_ratio([pieces])}. A null handler acts with the loop value alone.
     */
    interface Average extends Carriage {
        Formula loopFormula();

        Formula finalizer();

        @Nullable
        Formula perArmorRatio();

        @Override
        default double amount(double[] parameter) {
            return accept(loopFormula(), 0, parameter);
        }

        @Override
        default void loop(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double[] parameter, @Nullable AccumulatorHandler handler) {
            if (handler == null) {
                act(tool, modifier, ctx, amount(parameter));
                return;
            }
            handler.tryAdd(this);
            Batch b = MANAGER.current(this);
            b.value = accept(loopFormula(), b.value, parameter);
            b.pieces.add(new Piece(tool, modifier, ctx, 0));
        }

        @Override
        default void finalize(double[] parameter) {
            Batch b = MANAGER.peek(this);
            if (b == null)
                return;
            b.value = accept(finalizer(), b.value, parameter);
            b.finalized = true;
        }

        @Override
        default void settle(Batch batch) {
            double[] count = {batch.pieces.size()};
            Formula ratio = perArmorRatio() != null ? perArmorRatio() : ModuleUtil.PER_ARMOR_RATIO;
            double share = batch.value * FormulaUtil.accept(ratio, 1f / batch.pieces.size(), count);
            for (Piece p : batch.pieces)
                act(p.tool(), p.modifier(), p.ctx(), share);
        }
    }

    record Piece(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double amount) {
    }

    final class Batch implements IAccumulator {
        private final Carriage owner;
        private final List<Piece> pieces = new ArrayList<>();
        private double value;
        private boolean finalized;

        private Batch(Carriage owner) {
            this.owner = owner;
        }

        @Override
        public void apply() {
            if (finalized && !pieces.isEmpty())
                owner.settle(this);
        }
    }

    final class Manager extends AbstractAccumulatorManager<Batch> {
        private Manager() {
        }

        @Override
        public IAccumulatorStack<Batch> add(IAccumulatable<Batch> key) {
            IAccumulatorStack<Batch> s = map.computeIfAbsent(key, k -> new BatchStack((Carriage) k));
            s.add();
            return s;
        }

        @Override
        public Batch current(IAccumulatable<Batch> key) {
            return map.get(key).current();
        }

        @Nullable
        private Batch peek(Carriage key) {
            return map.get(key) instanceof BatchStack s ? s.peek() : null;
        }
    }

    final class BatchStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Batch> {
        private final Carriage owner;

        private BatchStack(Carriage owner) {
            this.owner = owner;
        }

        @Override
        public void add() {
            stack.push(new Batch(owner));
        }

        @Nullable
        private Batch peek() {
            return stack.isEmpty() ? null : stack.peek();
        }
    }

    /** JSON of a carriage, as data generation writes it. */
    final class Builder {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        Builder(String type) {
            json.add("type", type);
        }

        public Builder id(String id) {
            json.add("id", id);
            return this;
        }

        public Builder formula(String formula) {
            json.add("formula", formula);
            return this;
        }

        public Builder direct(boolean direct) {
            json.add("direct", direct);
            return this;
        }

        public Builder loop(String formula) {
            json.add("loop", formula);
            return this;
        }

        public Builder finalizer(String formula) {
            json.add("finalizer", formula);
            return this;
        }

        public Builder perArmorRatio(String formula) {
            json.add("per_armor_ratio", formula);
            return this;
        }

        public JsonObject get() {
            return json.end().get();
        }
    }
}
