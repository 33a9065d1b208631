package com.calnozo.tlightz;

// *****************
class RuleOption {
  // **********
  public RuleOption(String label, int minValue, int maxValue, int value){
    this.label = label;
    // numeric type used as an option
    labels = null;
    this.minValue = minValue;
    this.maxValue = maxValue;
    // The initial value is clamped into range.
    setValue(value);
    step = 1;
  }

  // *********
  public RuleOption(String label, String[] valueLabels, int value){
    this.label = label;
    // the value indexes the labels
    labels = valueLabels;
    minValue = 0;
    // Labels must not be empty; the values then run 0..labels.length-1.
    maxValue = labels.length - 1;
    setValue(value);
    step = 1;
  }

  public void setStep(int step) {
    this.step = step;
  }

  // returns the actually set value; may differ from the specified
  public int setValue(int newValue){
    // make it within the limits
    value = Math.max(minValue, Math.min(newValue, maxValue));
    return value;
  }

  // moves the value by the given number of steps; a two-valued option toggles
  public int adjust(int direction){
    int newValue;
    // A two-valued option toggles whatever the direction: min + max - value turns 0 into 1 and
    // back.
    if ((maxValue - minValue) == 1) {
      // two-valued option
      newValue = minValue + maxValue - value;
    } else {
      newValue = value + (direction * step);
    }
    // Steps stop at the ends without wrapping: in 4..20 with step 2, 18 goes to 20, then stays at
    // 20.
    return setValue(newValue);
  }

  public String getLabel(){
    return label;
  }

  public int getValue(){
    return value;
  }

  public String getDisplayText(){
    // setValue keeps value within the label range, so it indexes labels directly.
    return (labels == null) ? Integer.toString(value) : labels[value];
  }


  // ***************
  // value limits and adjustment step
  private int minValue, maxValue, step;
  // option's name
  private String label;
  // current option's value; an index into labels if they are set
  private int value;
  // display texts for the values, or null for plain numbers
  private String[] labels;
}
