/*
 * Lists the task lifecycle states, each tied to a fixed integer index and a name string. The
 * static lookups turn a stored index back into a name or a constant. getName signals an unknown
 * index with null, while getStatus falls back to UNDEFINED.
 */
package com.brameto.moiiom.common.bean.constant;

public enum TaskStatus {
    TASK_INITIAL("TASK_INITIAL", 0),
    TASK_SEND("TASK_SEND", 1),
    TASK_EXECUTING("TASK_EXECUTING", 2),
    TASK_SUCCESS("TASK_SUCCESS", 3),
    TASK_FAILED("TASK_FAILED", 4),
    TASK_ABORT("TASK_ABORT", 5),
    /**
     * Index 99 marks an unknown state and is what getStatus returns when nothing matches.
     */
    UNDEFINED("UNDEFINED", 99),
    ;

    private final int statusIndex;
    private final String statusName;

    /**
     * Arguments come as name then index, the reverse of the field order above.
     */
    TaskStatus(String name, int index) {
        this.statusName = name;
        this.statusIndex = index;
    }

    /**
     * Linear scan that returns the first matching name, or null for an unknown index such as 7.
     */
    public static String getName(int index) {
        for (TaskStatus c : TaskStatus.values()) {
            if (c.getStatusIndex() == index) {
                return c.statusName;
            }
        }
        return null;
    }

    /**
     * Never returns null: getStatus(3) gives TASK_SUCCESS, while getStatus(7) keeps the UNDEFINED
     * default.
     */
    public static TaskStatus getStatus(int index){
        TaskStatus res = TaskStatus.UNDEFINED;
        for (TaskStatus c : TaskStatus.values()) {
            if (c.getStatusIndex() == index) {
                res = c;
            }
        }
        return res;
    }

    public int getStatusIndex() {
        return statusIndex;
    }

    public String getStatusName() {
        return statusName;
    }
}
