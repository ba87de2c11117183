/*
 * Recomputes an output field from a numeric input field. Blank input shows 0. An amount up to
 * Backdrop.maxAmount is multiplied and shown with separators. A larger amount is replaced in the
 * input by maxAmount, and the output is left unchanged.
 */
package unnamed;

final class NumberFieldCallback implements Listener
{
    private final TextField field;
    private final TextField output;
    private final int multiplier;

    NumberFieldCallback(TextField field, TextField output, int multiplier)
    {
        this.field = field;
        this.output = output;
        this.multiplier = multiplier;
    }

    public final void handle(Object data)
    {
        String input = field.getText();
        if (input.trim().equals(""))
        {
            output.setText("0");
            return;
        }

        try
        {
            // The field is read again here instead of reusing input. Any parse failure, such as
            // letters or a number too large for a long, leaves both fields unchanged.
            long value = Long.parseLong(field.getText().trim());

            // Values above the maximum are clamped in the input field
            if (value <= Backdrop.maxAmount)
            {
                // For example, input 1500 with multiplier 10 gives 15000, shown with separators.
                long withMultiplier = value * this.multiplier;
                String formatted = GameUtil.formatWithSeparators(withMultiplier);
                output.setText(formatted);
            }
            else
            {
                String maxValue = new StringBuffer().append(Backdrop.maxAmount).toString();
                field.setText(maxValue);
            }
        }
        catch (Exception parseError)
        {
            // Invalid number - ignore
            return;
        }
    }
}
