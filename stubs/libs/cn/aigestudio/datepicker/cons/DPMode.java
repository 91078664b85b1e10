// Stand-in for AigeStudio DatePicker: how many dates may be chosen.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
