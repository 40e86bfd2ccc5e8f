/*
 * Holds one rule for manual active points: three per-minute point values stored as Strings, an int
 * priority and an adult flag String. Its accessors only read or write the public fields.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactRules_For_Manual_Active_Points {

    public int RuleId;
    public String RuleName;
    public String ActivePointsPerMin;
    public String VeryActivePointsPerMin;
    public String ExtremelyActivePointsPerMin;
    /**
     * Kept as an int, unlike the rates, so it can be compared without parsing. This class does not
     * order rules by it.
     */
    public int RulePriority;
    public String RuleAdultFlag;

    /**
     * Leaves RuleId and RulePriority at 0 and the Strings null.
     */
    public ContactRules_For_Manual_Active_Points() {

    }

    /**
     * The last parameter, ruleFlag, is stored in RuleAdultFlag. Five of the seven arguments are
     * Strings, so swapping the active and very active rates, for example, compiles and stores each
     * in the other's field.
     */
    public ContactRules_For_Manual_Active_Points(int ruleId, String ruleName, String activePointsPerMin, String veryActivePointsPerMin, String extremelyActivePointsPerMin, int rulePriority, String ruleFlag) {
        RuleId = ruleId;
        RuleName = ruleName;
        ActivePointsPerMin = activePointsPerMin;
        VeryActivePointsPerMin = veryActivePointsPerMin;
        ExtremelyActivePointsPerMin = extremelyActivePointsPerMin;
        RulePriority = rulePriority;
        RuleAdultFlag = ruleFlag;
    }

    public String getRuleAdultFlag() {
        return RuleAdultFlag;
    }

    public void setRuleAdultFlag(String ruleFlag) {
        RuleAdultFlag = ruleFlag;
    }

    public int getRulePriority() {
        return RulePriority;
    }

    public void setRulePriority(int rulePriority) {
        RulePriority = rulePriority;
    }

    public int getRuleId() {
        return RuleId;
    }

    public void setRuleId(int ruleId) {
        RuleId = ruleId;
    }

    public String getRuleName() {
        return RuleName;
    }

    public void setRuleName(String ruleName) {
        RuleName = ruleName;
    }

    public String getActivePointsPerMin() {
        return ActivePointsPerMin;
    }

    public void setActivePointsPerMin(String activePointsPerMin) {
        ActivePointsPerMin = activePointsPerMin;
    }

    public String getVeryActivePointsPerMin() {
        return VeryActivePointsPerMin;
    }

    public void setVeryActivePointsPerMin(String veryActivePointsPerMin) {
        VeryActivePointsPerMin = veryActivePointsPerMin;
    }

    public String getExtremelyActivePointsPerMin() {
        return ExtremelyActivePointsPerMin;
    }

    public void setExtremelyActivePointsPerMin(String extremelyActivePointsPerMin) {
        ExtremelyActivePointsPerMin = extremelyActivePointsPerMin;
    }
}
