/*
 * Copies an input layout's position, size, scale and style text into a shared target layout. It
 * fills a shared style object with the fallback's text and the font, color, spacing, shadow and
 * padding values of whichever style the input's scale selects.
 */
package app.core;

/**
 * Copies the layout values of the input into the target and the chosen style into the output.
 */
public final class AnnotationMapper extends MultiTypeHolder {
  public final TextStyle3 output;
  public final TextLayout target;
  public final MultiTypeHolder fallback;

  public AnnotationMapper(TextLayout target, MultiTypeHolder fallback, TextStyle3 output) {
    super(5);
    this.target = target;
    this.fallback = fallback;
    this.output = output;
  }

  @Override
  public final Object getSource(TextLayout input) {
    target.x = input.x;
    target.y = input.y;
    // The target receives only the text of each style, not the style object itself.
    target.idleStyle = ((TextStyle3) input.idleStyle).text;
    target.activeStyle = ((TextStyle3) input.activeStyle).text;
    target.width = input.width;
    target.scale = input.scale;
    target.height = input.height;
    var text = (String) (Object) (Target) fallback.secondary;
    // A scale of exactly 1 selects the active style; any other scale, such as 0.5 or 2, selects
    // the idle style.
    var style = (TextStyle3) (input.scale == 1 ? input.activeStyle : input.idleStyle);
    output.text = text;
    // style props
    output.fontName = style.fontName;
    output.fontSize = style.fontSize;
    output.color = style.color;
    output.fontStyle = style.fontStyle;
    output.letterSpacing = style.letterSpacing;
    output.lineHeight = style.lineHeight;
    output.shadowColor = style.shadowColor;
    output.maxLines = style.maxLines;
    output.shadowRadius = style.shadowRadius;
    output.underline = style.underline;
    output.shadowOffset = style.shadowOffset;
    output.padding = style.padding;
    // The same output instance is overwritten and returned on every call, so a caller that keeps
    // it sees the next call's values.
    return output;
  }
}
