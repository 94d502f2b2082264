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
    String str = " goal -> (" + this.constant + ") : ";
    ObjectPool objectPool = this.cursor;
    int i = 0;
    while (true) {
      if (i >= this.size) break;
      SolverVariable solverVariable = this.variables[i];
      objectPool.variable = solverVariable;
      str = str + objectPool + " ";
      i++;
    }

    return str;
  }

  @Override
  public final boolean isEmpty() {
    return this.size == 0;
  }

  @Override
  public final void updateFromRow(LinearSystem linearSystem, SolverRowBase solverRowBase, boolean z) {
    SolverVariable solverVariable = solverRowBase.variable;
    if (solverVariable == null) return;
    float[] fArr = solverVariable.values;
    ArrayRow arrayRow = solverRowBase.arrayRow;
    int count = arrayRow.getCount();
    for (int currentSize = 0; currentSize < count; currentSize++) {
      SolverVariable variable = arrayRow.getVariable(currentSize);
      float variableValue = arrayRow.getVariableValue(currentSize);
      ObjectPool objectPool = this.cursor;
      objectPool.variable = variable;
      if (variable.inUse) {
        int allZero = 1;
        for (int i = 0; i < 9; i++) {
          float[] fArr2 = ((SolverVariable) objectPool.variable).values;
          float f2 = fArr2[i];
          fArr2[i] = fArr[i] * variableValue + f2;
          float f3 = fArr2[i];
          if (Math.abs(f3) < 0.0001f) {
            ((SolverVariable) objectPool.variable).values[i] = 0.0f;
          } else {
            allZero = 0;
          }
        }

        if (allZero != 0) {
          SolverRow solverRow = ((SolverRow) objectPool.row);
          solverRow.removeVariable((SolverVariable) objectPool.variable);
        }
      } else {
        for (int i2 = 0; i2 < 9; i2++) {
          float f = fArr[i2];
          if (f != 0.0f) {
            float f4 = variableValue * f;
            if (Math.abs(f4) < 0.0001f) {
              f4 = 0.0f;
            }

            ((SolverVariable) objectPool.variable).values[i2] = f4;
          } else {
            ((SolverVariable) objectPool.variable).values[i2] = 0.0f;
          }
        }

        addVariable(variable);
      }

      this.constant = variableValue * solverRowBase.constant + this.constant;
    }

    removeVariable(solverVariable);
  }

  public final void addVariable(SolverVariable solverVariable) {
    int i = this.size + 1;
    SolverVariable[] solverVariableArr = this.variables;
    if (i > solverVariableArr.length) {
      this.variables = Arrays.copyOf(solverVariableArr, solverVariableArr.length * 2);
      this.sortBuffer = Arrays.copyOf(this.variables, this.variables.length * 2);
    }

    SolverVariable[] solverVariableArr2 = this.variables;
    int i2 = this.size;
    solverVariableArr2[i2] = solverVariable;
    this.size = i2 + 1;
    if (this.size > 1 && solverVariableArr2[this.size - 1].index > solverVariable.index) {
      for (int i3 = 0; i3 < this.size; i3++) {
        this.sortBuffer[i3] = this.variables[i3];
      }

      Arrays.sort(this.sortBuffer, 0, this.size, new VariableComparator(9));
      for (int i4 = 0; i4 < this.size; i4++) {
        this.variables[i4] = this.sortBuffer[i4];
      }
    }

    solverVariable.inUse = true;
    solverVariable.addToRow(this);
  }

  public final void removeVariable(SolverVariable solverVariable) {
    for (int i = 0; i < this.size; i++) {
      if (this.variables[i] == solverVariable) {
        int i2 = i;
        int i3;
        while (true) {
          i3 = this.size;
          if (i2 >= i3 - 1) {
            break;
          }

          SolverVariable[] solverVariableArr = this.variables;
          int i4 = i2 + 1;
          solverVariableArr[i2] = solverVariableArr[i4];
          i2 = i4;
        }

        this.size = i3 - 1;
        solverVariable.inUse = false;
        return;
      }
    }
  }

  @Override
  public final SolverVariable pickPivot(boolean[] zArr) {
    int position = -1;
    outer:
    for (int i = 0; i < this.size; i++) {
      SolverVariable[] solverVariableArr = this.variables;
      SolverVariable solverVariable = solverVariableArr[i];
      if (!zArr[solverVariable.index]) {
        ObjectPool objectPool = this.cursor;
        objectPool.variable = solverVariable;
        int i2 = 8;
        if (position == -1) {
          // First candidate: its highest non-zero strength has to be negative
          while (true) {
            if (i2 < 0) {
              continue outer;
            }
            float f = ((SolverVariable) objectPool.variable).values[i2];
            if (f > 0.0f) {
              continue outer;
            }
            if (f < 0.0f) {
              break;
            }
            i2--;
          }
        } else {
          // Later candidates replace the pick only when smaller at the highest differing strength
          SolverVariable solverVariable2 = solverVariableArr[position];
          while (true) {
            if (i2 >= 0) {
              float f2 = solverVariable2.values[i2];
              float f3 = ((SolverVariable) objectPool.variable).values[i2];
              if (f3 == f2) {
                i2--;
                continue;
              }
              if (f3 < f2) {
                break;
              }
            }
            continue outer;
          }
        }
        position = i;
      }
    }

    if (position == -1) return null;
    return this.variables[position];
  }
}
