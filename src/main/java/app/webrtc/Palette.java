/*
 * Value class that holds a dark flag and thirteen colours stored as long values. Its equality,
 * hashing and text form all cover every field in the same order, so equal palettes hash alike and
 * print alike.
 */
package app.webrtc;

/** Palette de couleurs sémantique. */
public final class Palette {
    public final boolean dark;
    /**
     * Each colour is kept as a raw long and is shown only through AppTheme.colorText. Nothing in
     * this class checks its range.
     */
    public final long background;
    public final long sidebar;
    public final long panel;
    public final long card;
    public final long line;
    public final long text;
    public final long strong;
    public final long muted;
    public final long accent;
    public final long cyan;
    public final long ok;
    public final long warn;
    public final long danger;

    /**
     * Every argument is stored as given, in field order, with no checks or conversions.
     */
    public Palette(
        boolean dark,
        long background,
        long sidebar,
        long panel,
        long card,
        long line,
        long text,
        long strong,
        long muted,
        long accent,
        long cyan,
        long ok,
        long warn,
        long danger) {
        this.dark = dark;
        this.background = background;
        this.sidebar = sidebar;
        this.panel = panel;
        this.card = card;
        this.line = line;
        this.text = text;
        this.strong = strong;
        this.muted = muted;
        this.accent = accent;
        this.cyan = cyan;
        this.ok = ok;
        this.warn = warn;
        this.danger = danger;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once, without comparing any field.
        if (this == other) {
            return true;
        }
        // null and any object that is not a Palette give false, so equals never throws on its
        // argument.
        if (!(other instanceof Palette)) {
            return false;
        }
        Palette otherPalette = (Palette) other;
        boolean otherDark = otherPalette.dark;
        // dark is compared as a plain boolean, and every colour after it is compared as a plain long.
        if (this.dark != otherDark) {
            return false;
        }
        // The checks stop at the first colour that differs. Two palettes that differ only in
        // danger go through all thirteen colour checks before false is returned.
        if (this.background != otherPalette.background) {
            return false;
        }
        if (this.sidebar != otherPalette.sidebar) {
            return false;
        }
        if (this.panel != otherPalette.panel) {
            return false;
        }
        if (this.card != otherPalette.card) {
            return false;
        }
        if (this.line != otherPalette.line) {
            return false;
        }
        if (this.text != otherPalette.text) {
            return false;
        }
        if (this.strong != otherPalette.strong) {
            return false;
        }
        if (this.muted != otherPalette.muted) {
            return false;
        }
        if (this.accent != otherPalette.accent) {
            return false;
        }
        if (this.cyan != otherPalette.cyan) {
            return false;
        }
        if (this.ok != otherPalette.ok) {
            return false;
        }
        if (this.warn != otherPalette.warn) {
            return false;
        }
        if (this.danger != otherPalette.danger) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        int darkHash = Boolean.hashCode(this.dark);
        // The fold starts from darkHash*31. Each colour from background to warn is added and the
        // sum is multiplied by 31, and danger's hash is added last with no multiply. With dark
        // false and every colour 0, the start is 1237*31 = 38347, followed by twelve more
        // multiplications by 31 that wrap in int arithmetic.
        return Long.hashCode(this.danger) + hashStep(this.warn, hashStep(this.ok, hashStep(this.cyan, hashStep(this.accent, hashStep(this.muted,
                hashStep(this.strong, hashStep(this.text, hashStep(this.line, hashStep(this.card, hashStep(this.panel, hashStep(this.sidebar,
                hashStep(this.background, darkHash * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    /** One step of the hash fold: adds the colour's hash, then multiplies. */
    private static int hashStep(long color, int hash, int multiplier) {
        // Long.hashCode(c) is (int)(c ^ (c >>> 32)), so 0xFF000000L hashes to the int 0xFF000000,
        // which is -16777216. The multiply wraps silently on overflow.
        return (hash + Long.hashCode(color)) * multiplier;
    }

    @Override
    public final String toString() {
        // Each colour is converted by AppTheme.colorText, so the text shows that form and not the raw long.
        String backgroundText = AppTheme.colorText(this.background);
        String sidebarText = AppTheme.colorText(this.sidebar);
        String panelText = AppTheme.colorText(this.panel);
        String cardText = AppTheme.colorText(this.card);
        String lineText = AppTheme.colorText(this.line);
        String textText = AppTheme.colorText(this.text);
        String strongText = AppTheme.colorText(this.strong);
        String mutedText = AppTheme.colorText(this.muted);
        String accentText = AppTheme.colorText(this.accent);
        String cyanText = AppTheme.colorText(this.cyan);
        String okText = AppTheme.colorText(this.ok);
        String warnText = AppTheme.colorText(this.warn);
        String dangerText = AppTheme.colorText(this.danger);
        // The text uses the prefix "Pal(" and the short key bg for background, so the printed
        // names do not all match the field names. An example is "Pal(dark=true, bg=…, …,
        // danger=…)".
        StringBuilder builder = new StringBuilder("Pal(dark=");
        builder.append(this.dark);
        builder.append(", bg=");
        builder.append(backgroundText);
        builder.append(", sidebar=");
        builder.append(sidebarText);
        builder.append(", panel=");
        builder.append(panelText);
        builder.append(", card=");
        builder.append(cardText);
        builder.append(", line=");
        builder.append(lineText);
        builder.append(", text=");
        builder.append(textText);
        builder.append(", strong=");
        builder.append(strongText);
        builder.append(", muted=");
        builder.append(mutedText);
        builder.append(", accent=");
        builder.append(accentText);
        builder.append(", cyan=");
        builder.append(cyanText);
        builder.append(", ok=");
        builder.append(okText);
        builder.append(", warn=");
        builder.append(warnText);
        builder.append(", danger=");
        builder.append(dangerText);
        builder.append(")");
        return builder.toString();
    }
}
