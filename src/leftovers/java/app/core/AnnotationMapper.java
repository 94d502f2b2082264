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
    var newOutputX = input.x;
    var newOutputY = input.y;
    var idleStyle = ((TextStyle3) input.idleStyle).text;
    var activeStyle = ((TextStyle3) input.activeStyle).text;
    var newOutputWidth = input.width;
    var newOutputScale = input.scale;
    var newOutputHeight = input.height;
    var outputTarget = target;
    outputTarget.x = newOutputX;
    outputTarget.y = newOutputY;
    outputTarget.idleStyle = idleStyle;
    outputTarget.activeStyle = activeStyle;
    outputTarget.width = newOutputWidth;
    outputTarget.scale = newOutputScale;
    outputTarget.height = newOutputHeight;
    var source = (String) (Object) (Target) fallback.secondary;
    var activeScale = (TextStyle3) (input.scale == 1 ? input.activeStyle : input.idleStyle);
    var newOutputTextInfoStyle = activeScale;
    var newOutput = output;
    newOutput.text = source;
    // style props
    var fontName = newOutputTextInfoStyle.fontName;
    var fontSize = newOutputTextInfoStyle.fontSize;
    var color = newOutputTextInfoStyle.color;
    var fontScale = newOutputTextInfoStyle.fontStyle;
    var letterSpacing = newOutputTextInfoStyle.letterSpacing;
    var lineHeight = newOutputTextInfoStyle.lineHeight;
    var shadowColor = newOutputTextInfoStyle.shadowColor;
    var maxLines = newOutputTextInfoStyle.maxLines;
    var shadowRadius = newOutputTextInfoStyle.shadowRadius;
    var underline = newOutputTextInfoStyle.underline;
    var shadowOffset = newOutputTextInfoStyle.shadowOffset;
    var padding = newOutputTextInfoStyle.padding;
    newOutput.fontName = fontName;
    newOutput.fontSize = fontSize;
    newOutput.color = color;
    newOutput.fontStyle = fontScale;
    newOutput.letterSpacing = letterSpacing;
    newOutput.lineHeight = lineHeight;
    newOutput.shadowColor = shadowColor;
    newOutput.maxLines = maxLines;
    newOutput.shadowRadius = shadowRadius;
    newOutput.underline = underline;
    newOutput.shadowOffset = shadowOffset;
    newOutput.padding = padding;
    return newOutput;
  }
}
