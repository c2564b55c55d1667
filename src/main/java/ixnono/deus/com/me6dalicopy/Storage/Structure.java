/*
 * Keeps a single, eagerly created in-memory store of what was loaded from the server: groups,
 * plans, scenarios, saved states and the ids of expanded objects and plans, in a normal and a
 * scenario variant. Setters keep the caller's list itself, not a copy, and getters hand back that
 * live list, so callers and this store share one list. Lookups by id and the plan helpers read
 * only these lists and the Plan and Me6Object fields, so they find nothing until the matching
 * setter has run, and userWasLogout empties most of the lists again.
 */
package ixnono.deus.com.me6dalicopy.Storage;

import java.util.ArrayList;
import java.util.List;

import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.ME6Group;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Me6Object;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Plan;
import ixnono.deus.com.me6dalicopy.Model.GetAllObjects.Scenarios;

public class Structure {
    private static Structure ourInstance = new Structure();

    List Me6Objects = new ArrayList();
    List Plans = new ArrayList();

    /**
     * groups, plans and scenarios are raw lists; the id lookups cast each element to ME6Group,
     * Plan or Scenarios, so a wrong element type surfaces as a ClassCastException there.
     */
    List groups = new ArrayList();
    List saveState = new ArrayList();

    List plans = new ArrayList();

    List scenarios = new ArrayList();
    List saveStateInScenarios = new ArrayList();


    /**
     * Ids of expanded objects and plans, kept as plain Integer lists and cleared on logout
     * together with the two scenario lists below.
     */
    List <Integer> saveIDExpandedObjects = new ArrayList <>();
    List <Integer> saveIDExpandedPlans = new ArrayList <>();


    private List<Integer>saveIDExpandedObjectsInScenario = new ArrayList <>();
    private List<Integer>saveIDExpandedPlanInScenario = new ArrayList <>();

    public static Structure getInstance() {
        return ourInstance;
    }

    private Structure() {

    }

    public void setScenarios(List scenarios){
        this.scenarios = scenarios;
    }

    public void setSaveStateInScenarios(List saveStateInScenarios){
        this.saveStateInScenarios = saveStateInScenarios;
    }

    public List getSaveStateInScenarios(){
        return saveStateInScenarios;
    }

    public void setSaveState(List saveState) {
        this.saveState = saveState;
    }

    public List getSaveState() {
        return saveState;
    }

    public List getGroups() {
        return groups;
    }

    public List<Integer> getSaveIDExpandedObjectsInScenario(){
        return saveIDExpandedObjectsInScenario;
    }

    public List<Integer> getSaveIDExpandedPlanInScenario(){
        return saveIDExpandedPlanInScenario;
    }

    public void setSaveIDExpandedObjectsInScenario( List<Integer> saveIDExpandedObjectsInScenario){
        this.saveIDExpandedObjectsInScenario = saveIDExpandedObjectsInScenario;
    }
    public void setSaveIDExpandedPlanInScenario(List<Integer> saveIDExpandedPlanInScenario){
        this.saveIDExpandedPlanInScenario = saveIDExpandedPlanInScenario;
    }

    public List<Integer> getSaveIDExpandedObjects() {
        return saveIDExpandedObjects;
    }

    public List<Integer> getSaveIDExpandedPlans() {
        return saveIDExpandedPlans;
    }
    public void setSaveIDExpandedObjects( List<Integer> saveIDExpandedObjects){
        this.saveIDExpandedObjects = saveIDExpandedObjects;
    }
    public void setSaveIDExpandedPlans(List<Integer> saveIDExpandedPlans){
        this.saveIDExpandedPlans = saveIDExpandedPlans;
    }
    public void setGroups(List groups) {
        this.groups = groups;
    }

    public void setPlans(List plans) {
        this.plans = plans;
    }

    public List getPlans() {

        return plans;
    }

    public void setMe6Objects(List me6Objects) {
        Me6Objects = me6Objects;
    }

    /**
     * Builds a new list of the plan's groups in a fixed order: ME6Groups, then daliGroupses,
     * rgbGroupses and hclGroupses; the plan's own lists are not changed.
     */
    public List getItemToInsertInPlan(Plan plan) {
        List objectToInsert = new ArrayList();
        int i;
        for (i = 0; i < plan.ME6Groups.size(); i++)
            objectToInsert.add(plan.ME6Groups.get(i));

        for (i = 0; i < plan.daliGroupses.size(); i++)
            objectToInsert.add(plan.daliGroupses.get(i));

        for (i = 0; i < plan.rgbGroupses.size(); i++)
            objectToInsert.add(plan.rgbGroupses.get(i));

        for (i = 0; i < plan.hclGroupses.size(); i++)
            objectToInsert.add(plan.hclGroupses.get(i));

        return objectToInsert;
    }


    /**
     * Flattens an object's plans into one list where each expanded plan is followed by its groups.
     * Example: plans A (expanded, groups g1 and g2) and B (collapsed) give [A, g1, g2, B].
     */
    public List getExtendObjects(Me6Object me6Object) {
        List objectToCollaps = new ArrayList();
        for (int i = 0; i < me6Object.plans.size(); i++) {
            objectToCollaps.add(me6Object.plans.get(i));
            if (me6Object.plans.get(i).isExpanded()) {
                objectToCollaps.addAll(getAllGroupsForPlan(me6Object.plans.get(i)));
            }
        }
        return objectToCollaps;
    }


    /**
     * Same flattening as getExtendObjects, but it tests the isExpandedInScenario field and inserts
     * the plan's scenarios instead of its groups.
     */
    public List getExtendedObjectForScenario(Me6Object me6Object){
        List objectToCollaps = new ArrayList();
        for (int i = 0; i < me6Object.plans.size(); i++) {
            objectToCollaps.add(me6Object.plans.get(i));
            if (me6Object.plans.get(i).isExpandedInScenario) {
                objectToCollaps.addAll(getScenariosForPlan(me6Object.plans.get(i)));
            }
        }
        return objectToCollaps;
    }



    /**
     * Returns a fresh list in the order ME6Groups, daliGroupses, rgbGroupses, hclGroupses; the
     * state helpers below all read groups through it.
     */
    public List getAllGroupsForPlan(Plan plan) {
        List result = new ArrayList();
        int i;
        for (i = 0; i < plan.ME6Groups.size(); i++) {
            result.add(plan.ME6Groups.get(i));
        }

        for (i = 0; i < plan.daliGroupses.size(); i++) {
            result.add(plan.daliGroupses.get(i));
        }

        for (i = 0; i < plan.rgbGroupses.size(); i++)
            result.add(plan.rgbGroupses.get(i));

        for (i = 0; i < plan.hclGroupses.size(); i++)
            result.add(plan.hclGroupses.get(i));
        return result;
    }



    public List getScenariosForPlan(Plan plan){
        List result = new ArrayList();
        int i;
        for(i = 0; i < plan.scenarioses.size(); i++){
            result.add(plan.scenarioses.get(i));
        }
        return result;
    }

    public boolean isExtendObject(Me6Object me6Object) {
        return me6Object.isExpanded();
    }

    public void setIsExtendObjects(Me6Object me6Object, boolean isEx) {
        me6Object.setExpanded(isEx);
    }


    public boolean isExtendedPlan(Plan plan) {
        return plan.isExpanded();
    }

    public void setIsExtendsPlan(Plan plan, boolean isEx) {
        plan.setExpanded(isEx);
    }



    /**
     * Linear search of groups: the first group with a matching id wins, and null means none, which
     * is also the result before setGroups has run.
     */
    public ME6Group getGroupById(int groupId) {

        for(Object item : groups){
            ME6Group group = (ME6Group)item;
            if(group.id == groupId){
                return group;
            }
        }
        return null;
    }

    /**
     * Same linear search over plans, returning null when no id matches.
     */
    public Plan getPlanById(int planId){
        for(Object item : plans){
            Plan plan = (Plan) item;
            if(plan.id == planId){
                return plan;
            }
        }
        return null;
    }

    public Scenarios getScenarioById(int scenarioId){
        for(Object scenario : scenarios){
            Scenarios sc = (Scenarios)scenario;
            if(sc.id == scenarioId){
                return sc;
            }
        }
        return null;
    }


    /**
     * Only sets turnedOn to 1 or 0 on the local group objects; no request is sent. The
     * List<ME6Group> view of a raw list is unchecked, so dali, RGB and HCL entries must also be
     * ME6Group instances or the read throws.
     */
    public void turnPlan(Plan plan, boolean state) {
        int i;
        List<ME6Group> groupsesForPlan = getAllGroupsForPlan(plan);
        if (state) {
            for (i = 0; i < groupsesForPlan.size(); i++)
                groupsesForPlan.get(i).turnedOn = 1;

        } else {
            for (i = 0; i < groupsesForPlan.size(); i++)
                groupsesForPlan.get(i).turnedOn = 0;
        }
    }


    /**
     * True as soon as one group has turnedOn equal to 1; a plan with no groups gives false.
     */
    public Boolean checkGroupState(Plan plan) {
        Boolean state = false;
        List checkList = getAllGroupsForPlan(plan);

        for (int i = 0; i < checkList.size(); i++) {
            if (((ME6Group) checkList.get(i)).turnedOn == 1) {
                state = true;
                break;
            }
        }
        return state;
    }

    /**
     * False if any group is "offline" or has useSchedule or useProbe set to 1, otherwise true,
     * including for a plan with no groups; a group whose state is null throws a
     * NullPointerException.
     */
    public Boolean checkPlanStateForAction(Plan plan) {
        Boolean state = true;
        List checkList = getAllGroupsForPlan(plan);
        for (int i = 0; i < checkList.size(); i++) {
            if (((ME6Group) checkList.get(i)).state.equals("offline") || ((ME6Group) checkList.get(i)).useSchedule == 1 || ((ME6Group) checkList.get(i)).useProbe == 1) {
                state = false;
                break;
            }
        }
        return state;
    }

    /**
     * True unless some group reports 1 from getTurnedOn(); an empty plan counts as off.
     */
    public Boolean isPlanOff(Plan plan){
        Boolean isPlanOff = true;
        ME6Group group;
        List groupses = getAllGroupsForPlan(plan);
        for (int i = 0; i < groupses.size(); i++){
            group = (ME6Group) groupses.get(i);
            if(group.getTurnedOn() == 1){
                isPlanOff = false;
                break;
            }
        }
        return isPlanOff;
    }


    /**
     * Reads the turnedOn field directly and returns true only when no group is on, so an empty
     * plan also yields true.
     */
    public boolean recalculation(Plan plan) {
        boolean state = true;
        List<ME6Group> groupsesForPlan = getAllGroupsForPlan(plan);
        for (int i = 0; i < groupsesForPlan.size(); i++) {
            if (groupsesForPlan.get(i).turnedOn == 1) {
                state = false;
                break;
            }
        }
        return state;
    }

    /**
     * Clears the lists in place, so any caller still holding them sees them emptied; plans,
     * scenarios and saveStateInScenarios are left untouched.
     */
    public void userWasLogout(){
        groups.clear();
        Me6Objects.clear();
        saveState.clear();
        saveIDExpandedObjects.clear();
        saveIDExpandedPlans.clear();

        saveIDExpandedObjectsInScenario.clear();
        saveIDExpandedPlanInScenario.clear();
    }
}
