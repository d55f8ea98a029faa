// Stand-in for Minecraft's MutableComponent: a translatable text and its style.
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {

    /**
     * Unlike Minecraft's translations, %% is not read here as a literal percent sign.
     */
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");

    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public MutableComponent copy() {
        return new MutableComponent(this.key, this.args);
    }

    /** Colours do not show in plain text, so the text stays as it is. */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    /** Fills {@code %s} in turn and {@code %1$s} by position; components are resolved too. */
    @Override
    public String getString() {
        Matcher matcher = ARGUMENT.matcher(Language.getOrDefault(this.key));
        StringBuilder text = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            Object arg = index < this.args.length ? this.args[index] : "";
            String value = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            matcher.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(text).toString();
    }
}
