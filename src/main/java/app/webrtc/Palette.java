package app.webrtc;

/** Palette de couleurs sémantique. */
public final class Palette {
    /**
     * Holds a dark flag and thirteen colour values stored as longs. equals, hashCode and toString
     * all cover every field, so a new colour must be added to all three.
     */
    public final boolean dark;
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
        if (this == other) {
            return true;
        }
        if (!(other instanceof Palette)) {
            return false;
        }
        Palette otherPalette = (Palette) other;
        boolean otherDark = otherPalette.dark;
        // dark is compared as a plain boolean, and every colour after it goes through Y.t_2.c.
        if (this.dark != otherDark) {
            return false;
        }
        // Colours are checked in declaration order, and the first mismatch returns false.
        if (!Y.t_2.c(this.background, otherPalette.background)) {
            return false;
        }
        if (!Y.t_2.c(this.sidebar, otherPalette.sidebar)) {
            return false;
        }
        if (!Y.t_2.c(this.panel, otherPalette.panel)) {
            return false;
        }
        if (!Y.t_2.c(this.card, otherPalette.card)) {
            return false;
        }
        if (!Y.t_2.c(this.line, otherPalette.line)) {
            return false;
        }
        if (!Y.t_2.c(this.text, otherPalette.text)) {
            return false;
        }
        if (!Y.t_2.c(this.strong, otherPalette.strong)) {
            return false;
        }
        if (!Y.t_2.c(this.muted, otherPalette.muted)) {
            return false;
        }
        if (!Y.t_2.c(this.accent, otherPalette.accent)) {
            return false;
        }
        if (!Y.t_2.c(this.cyan, otherPalette.cyan)) {
            return false;
        }
        if (!Y.t_2.c(this.ok, otherPalette.ok)) {
            return false;
        }
        if (!Y.t_2.c(this.warn, otherPalette.warn)) {
            return false;
        }
        if (!Y.t_2.c(this.danger, otherPalette.danger)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds dark in first, then each colour from background to warn with multiplier 31, and
        // adds Long.hashCode of danger last. Keep this field set the same as in equals, or equal
        // palettes could hash differently.
        int darkHash = Boolean.hashCode(this.dark);
        int colorField = Y.t_2.h;
        return Long.hashCode(this.danger) + A.m_2.f(this.warn, A.m_2.f(this.ok, A.m_2.f(this.cyan, A.m_2.f(this.accent, A.m_2.f(this.muted,
                A.m_2.f(this.strong, A.m_2.f(this.text, A.m_2.f(this.line, A.m_2.f(this.card, A.m_2.f(this.panel, A.m_2.f(this.sidebar,
                A.m_2.f(this.background, darkHash * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Each colour is converted by Y.t_2.i, so the text shows that form and not the raw long.
        String backgroundText = Y.t_2.i(this.background);
        String sidebarText = Y.t_2.i(this.sidebar);
        String panelText = Y.t_2.i(this.panel);
        String cardText = Y.t_2.i(this.card);
        String lineText = Y.t_2.i(this.line);
        String textText = Y.t_2.i(this.text);
        String strongText = Y.t_2.i(this.strong);
        String mutedText = Y.t_2.i(this.muted);
        String accentText = Y.t_2.i(this.accent);
        String cyanText = Y.t_2.i(this.cyan);
        String okText = Y.t_2.i(this.ok);
        String warnText = Y.t_2.i(this.warn);
        String dangerText = Y.t_2.i(this.danger);
        // The output begins with Pal( and labels background as bg. Every other field keeps its own
        // name.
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
