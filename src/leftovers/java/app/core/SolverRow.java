/*
 * Goal row of a linear solver, holding a constant and a list of SolverVariables whose nine
 * strength values are stored on each variable itself. updateFromRow substitutes another row's
 * definition into this one, merging each scaled entry into the list, then drops the substituted
 * variable. pickPivot chooses the smallest strength vector, compared from the highest strength
 * down, among variables whose leading non-zero value is negative. cursor is one shared object that
 * is pointed at whichever variable is being read.
 */
package app.core;

import java.util.Arrays;

public final class SolverRow extends SolverRowBase {
  public int size;
  public SolverVariable[] sortBuffer;
  public SolverVariable[] variables;
  public ObjectPool cursor;

  public SolverRow(SolverContext solverContext) {
    super(solverContext);
  }

  @Override
  public final String toString() {
    String text = " goal -> (" + this.constant + ") : ";
    ObjectPool objectPool = this.cursor;
    int i = 0;
    while (true) {
      if (i >= this.size) break;
      SolverVariable solverVariable = this.variables[i];
      objectPool.variable = solverVariable;
      text = text + objectPool + " ";
      i++;
    }

    return text;
  }

  @Override
  public final boolean isEmpty() {
    return this.size == 0;
  }

  @Override
  public final void updateFromRow(LinearSystem linearSystem, SolverRowBase solverRowBase, boolean removeFromDefinition) {
    SolverVariable rowVariable = solverRowBase.variable;
    if (rowVariable == null) return;
    float[] rowValues = rowVariable.values;
    ArrayRow arrayRow = solverRowBase.arrayRow;
    int count = arrayRow.getCount();
    for (int currentSize = 0; currentSize < count; currentSize++) {
      SolverVariable variable = arrayRow.getVariable(currentSize);
      float variableValue = arrayRow.getVariableValue(currentSize);
      ObjectPool objectPool = this.cursor;
      objectPool.variable = variable;
      // inUse marks membership in this row. A present variable accumulates into its values, while
      // an absent one has its values overwritten and is then added.
      if (variable.inUse) {
        int allZero = 1;
        for (int i = 0; i < 9; i++) {
          float[] values = ((SolverVariable) objectPool.variable).values;
          float oldValue = values[i];
          values[i] = rowValues[i] * variableValue + oldValue;
          float newValue = values[i];
          // Results below 0.0001 in magnitude snap to zero, so rounding noise cannot keep a
          // variable in the row. For example, 0.5 * 0.0001 + 0 = 0.00005 is stored as 0.
          if (Math.abs(newValue) < 0.0001f) {
            ((SolverVariable) objectPool.variable).values[i] = 0.0f;
          } else {
            allZero = 0;
          }
        }

        // When all nine values cancel to zero, the variable is removed through the row held by
        // cursor.
        if (allZero != 0) {
          SolverRow solverRow = ((SolverRow) objectPool.row);
          solverRow.removeVariable((SolverVariable) objectPool.variable);
        }
      } else {
        for (int i = 0; i < 9; i++) {
          float rowValue = rowValues[i];
          if (rowValue != 0.0f) {
            float scaled = variableValue * rowValue;
            if (Math.abs(scaled) < 0.0001f) {
              scaled = 0.0f;
            }

            ((SolverVariable) objectPool.variable).values[i] = scaled;
          } else {
            ((SolverVariable) objectPool.variable).values[i] = 0.0f;
          }
        }

        addVariable(variable);
      }

      this.constant = variableValue * solverRowBase.constant + this.constant;
    }

    // The substituted variable is now expressed through its definition's variables, so it leaves
    // this row.
    removeVariable(rowVariable);
  }

  public final void addVariable(SolverVariable solverVariable) {
    int newSize = this.size + 1;
    SolverVariable[] oldVariables = this.variables;
    if (newSize > oldVariables.length) {
      // A full array doubles in length, and sortBuffer is reallocated from the grown array at
      // twice that length.
      this.variables = Arrays.copyOf(oldVariables, oldVariables.length * 2);
      this.sortBuffer = Arrays.copyOf(this.variables, this.variables.length * 2);
    }

    SolverVariable[] variables = this.variables;
    int position = this.size;
    variables[position] = solverVariable;
    this.size = position + 1;
    if (this.size > 1 && variables[this.size - 1].index > solverVariable.index) {
      for (int i = 0; i < this.size; i++) {
        this.sortBuffer[i] = this.variables[i];
      }

      Arrays.sort(this.sortBuffer, 0, this.size, new VariableComparator(9));
      for (int i = 0; i < this.size; i++) {
        this.variables[i] = this.sortBuffer[i];
      }
    }

    // Flags membership so updateFromRow treats the variable as present, and registers this row
    // with the variable.
    solverVariable.inUse = true;
    solverVariable.addToRow(this);
  }

  public final void removeVariable(SolverVariable solverVariable) {
    // Only the first match is removed, by shifting later entries one slot left to keep their
    // order: [a, b, c] minus b gives [a, c]. An absent variable leaves the row and its inUse flag
    // untouched.
    for (int i = 0; i < this.size; i++) {
      if (this.variables[i] == solverVariable) {
        int j = i;
        int size;
        while (true) {
          size = this.size;
          if (j >= size - 1) {
            break;
          }

          SolverVariable[] variables = this.variables;
          int next = j + 1;
          variables[j] = variables[next];
          j = next;
        }

        this.size = size - 1;
        solverVariable.inUse = false;
        return;
      }
    }
  }

  @Override
  public final SolverVariable pickPivot(boolean[] avoid) {
    int position = -1;
    outer:
    for (int i = 0; i < this.size; i++) {
      SolverVariable[] variables = this.variables;
      SolverVariable solverVariable = variables[i];
      // Variables flagged in avoid, looked up by their index, are never picked.
      if (!avoid[solverVariable.index]) {
        ObjectPool objectPool = this.cursor;
        objectPool.variable = solverVariable;
        int strength = 8;
        if (position == -1) {
          // First candidate: its highest non-zero strength has to be negative
          while (true) {
            if (strength < 0) {
              continue outer;
            }
            float value = ((SolverVariable) objectPool.variable).values[strength];
            if (value > 0.0f) {
              continue outer;
            }
            if (value < 0.0f) {
              break;
            }
            strength--;
          }
        } else {
          // Later candidates replace the pick only when smaller at the highest differing strength
          SolverVariable picked = variables[position];
          while (true) {
            if (strength >= 0) {
              float pickedValue = picked.values[strength];
              float value = ((SolverVariable) objectPool.variable).values[strength];
              if (value == pickedValue) {
                strength--;
                continue;
              }
              // Example: the pick has values[8] = 0 and values[7] = -2, and the candidate has 0
              // and -3. They tie at 8 and differ at 7, where -3 wins. A larger or fully equal
              // vector keeps the current pick.
              if (value < pickedValue) {
                break;
              }
            }
            continue outer;
          }
        }
        position = i;
      }
    }

    // Null when every variable is avoided or none leads with a negative strength.
    if (position == -1) return null;
    return this.variables[position];
  }
}
