/*
 * A floor plan within a site, carrying its groups split by kind into separate lists, its scenarios
 * and UI flags for the list and scenario views. Each list comes from its own JSON array, and the
 * declared element type decides which class Gson builds, so an entry in "groups" becomes a plain
 * ME6Group without subclass fields. isEmpty, isCanTurnOnOff, canExpanded and isRequesting have no
 * @SerializedName, so Gson maps them by their Java names.
 */
package ixnono.deus.com.me6dalicopy.Model.GetAllObjects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Plan{

    public void setExpandedInScenario(boolean expandedInScenario) {
        isExpandedInScenario = expandedInScenario;
    }

    /**
     * The no-arg constructor lets Gson run the initialisers, so each group and scenario list is
     * empty, not null, when its key is absent.
     */
    Plan() {
    }

    public boolean isExpandedInScenario() {
        return isExpandedInScenario;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    @SerializedName("id")
    public int id;

    @SerializedName("object_id")
    public int objectId;

    @SerializedName("floor_num")
    public int floorNumber;

    @SerializedName("turned_on")
    public int turned_on;

    @SerializedName("imgSrc")
    public String imgSrc;

    @SerializedName("fname")
    public String iconFileName;

    @SerializedName("title")
    public String title;

    @SerializedName("descr")
    public String description;

    /**
     * Held as a String here, while ME6Group and Me6Object hold rights as int.
     */
    @SerializedName("rights")
    public String rights;

    @SerializedName("groups")
    public List<ME6Group> ME6Groups = new ArrayList<ME6Group>();

    @SerializedName("dali_groups")
    public List<DaliGroup> daliGroupses = new ArrayList<>();

    /**
     * Entries here become HCLME6Group, the type HCLActionCallback receives.
     */
    @SerializedName("hcl_groups")
    public List<HCLME6Group> hclGroupses = new ArrayList<>();

    @SerializedName("rgb_groups")
    public List<RGBME6Group> rgbGroupses = new ArrayList<>();

    @SerializedName("scenarios")
    public List<Scenarios> scenarioses = new ArrayList<>();

    @SerializedName("group_id")
    public int groupId;

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    //boolean значение отображает раскрыт ли блок
    public boolean isExpanded = false;

    //возможность управлять всеми устройствами внутри блока
    public boolean isCanTurnOnOff = false;

    /**
     * Kept apart from isExpanded, so opening a plan in one view does not change the other.
     */
    public boolean isExpandedInScenario = false;

    //сигнализирует что нет подключеных устройств к данному блоку
    public boolean isEmpty;
    public boolean canExpanded;

    //проверяет сейчас происходит обмен информацией или нет
    public boolean isRequesting;

    public int getTurned_on() {
        return turned_on;
    }
}
