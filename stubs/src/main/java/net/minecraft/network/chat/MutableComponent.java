// Plain stand-in for net.minecraft.network.chat.MutableComponent (Minecraft).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;

/** Literal text (text != null) or a translation key with arguments, plus style and siblings. */
public class MutableComponent implements Component {
    @Nullable final String text;
    @Nullable final String key;
    final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /** The literal, or the key used as format with its arguments (%s, %n$s, %%) as vanilla does without a language entry. */
    private String contents() {
        if (text != null) return text;
        try {
            StringBuilder out = new StringBuilder();
            Matcher m = FORMAT.matcher(key);
            int next = 0, pos = 0;
            while (m.find(pos)) {
                out.append(plain(key.substring(pos, m.start())));
                if ("%%".equals(m.group())) out.append('%');
                else if (!"s".equals(m.group(2))) throw new IllegalArgumentException(key);
                else {
                    Object a = args[m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++];
                    out.append(a instanceof Component c ? c.getString() : String.valueOf(a));
                }
                pos = m.end();
            }
            return out.append(plain(key.substring(pos))).toString();
        } catch (RuntimeException e) {
            return key; // not a valid template: shown as is
        }
    }

    private static String plain(String s) {
        if (s.indexOf('%') >= 0) throw new IllegalArgumentException(s);
        return s;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** setStyle */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        return m_6270_(op.apply(style));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // Gives the rendered plain text, whereas the game's toString describes the contents, style
        // and siblings instead.
        return getString();
    }
}
