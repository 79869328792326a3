/*
 * Holds the integer constants for button positions and action types. genAction turns an action ID
 * into a new ActionBase subclass instance. The two list methods return the IDs offered for
 * selection, with or without the empty choice in front.
 */
package hit.touch.action;

import java.util.ArrayList;
import java.util.List;

public class ActionBuilder {

    //@formatter:off
    public static final int ViewLeft                = 3;
    /**
     * Positions 0 to 8 number a three-by-three grid row by row: row is index / 3 and column is
     * index % 3. For example, ViewBottomRight 8 gives row 2, column 2, and ViewCenter 4 gives row
     * 1, column 1.
     */
    public static final int ViewRight               = 5;    
    public static final int ViewCenter              = 4;
    public static final int ViewBottom              = 7;
    public static final int ViewTop                 = 1;
    
    public static final int ViewTopLeft             = 0;
    public static final int ViewTopRight            = 2;
    public static final int ViewBottomLeft          = 6;
    public static final int ViewBottomRight         = 8;
    
    public static final int GroupCount              = 2;
    /**
     * Equals the nine grid positions above.
     */
    public static final int GroupSize               = 9;
    //@formatter:on

    public static final int ActionAutoRotate_ID = 0;
    /**
     * Action IDs run from 0 to 14 with no gaps. Each one is matched by a case in genAction.
     */
    public static final int ActionClearCache_ID = 1;
    public static final int ActionGPS_ID = 2;
    public static final int ActionHome_ID = 3;
    public static final int ActionLock_ID = 4;
    public static final int ActionMute_ID = 5;
    public static final int ActionSetting_ID = 6;
    public static final int ActionSMS_ID = 7;
    public static final int ActionVolumnDown_ID = 8;
    public static final int ActionVolumnUp_ID = 9;
    public static final int ActionWifi_ID = 10;
    public static final int ActionBluetooth_ID = 11;
    public static final int ActionApp_ID = 12;
    public static final int ActionAllApp_ID = 13;
    public static final int ActionScreenShoot_ID = 14;

    /**
     * The empty slot. genAction also falls back to it for any ID that has no case.
     */
    public static final int ActionNone_ID = -1;

    /**
     * Builds a new mutable list on every call, so callers may change it. It holds 13 IDs and
     * leaves out ActionApp_ID, ActionScreenShoot_ID and ActionNone_ID.
     */
    public static List<Integer> getListAction() {
        List<Integer> result = new ArrayList<Integer>();
        //@formatter:off
        result.add(ActionBuilder.ActionAutoRotate_ID);
        result.add(ActionBuilder.ActionClearCache_ID);
        result.add(ActionBuilder.ActionGPS_ID);
        result.add(ActionBuilder.ActionHome_ID);
        result.add(ActionBuilder.ActionLock_ID);
        result.add(ActionBuilder.ActionMute_ID);
        result.add(ActionBuilder.ActionSetting_ID);
        result.add(ActionBuilder.ActionSMS_ID);
        result.add(ActionBuilder.ActionVolumnDown_ID);
        result.add(ActionBuilder.ActionVolumnUp_ID);
        result.add(ActionBuilder.ActionWifi_ID);
        result.add(ActionBuilder.ActionBluetooth_ID);
        result.add(ActionBuilder.ActionAllApp_ID);
        //@formatter:on
        return result;
    }

    public static List<Integer> getListActionWithNone() {
        List<Integer> result = getListAction();
        // Inserting at index 0 shifts the other IDs right, giving 14 entries: -1, 0 through 11,
        // then 13. This does not touch other callers' lists, since getListAction returned a fresh
        // one.
        result.add(0, ActionNone_ID);
        return result;
    }

    /**
     * Always returns a new, non-null instance. For example, 12 gives an ActionApp with no appInfo
     * until setAppInfo is called, and 99 gives an ActionNone.
     */
    public static ActionBase genAction(int id) {
        ActionBase action;
        switch (id) {
            case ActionAutoRotate_ID:
                action = new ActionAutoRotate();
                break;
            case ActionClearCache_ID:
                action = new ActionClearCache();
                break;
            case ActionGPS_ID:
                action = new ActionGPS();
                break;
            case ActionHome_ID:
                action = new ActionHome();
                break;
            case ActionLock_ID:
                action = new ActionLock();
                break;
            case ActionMute_ID:
                action = new ActionMute();
                break;
            case ActionSetting_ID:
                action = new ActionSetting();
                break;
            case ActionSMS_ID:
                action = new ActionSMS();
                break;
            case ActionVolumnDown_ID:
                action = new ActionVolumnDown();
                break;
            case ActionVolumnUp_ID:
                action = new ActionVolumnUp();
                break;
            case ActionWifi_ID:
                action = new ActionWifi();
                break;
            case ActionBluetooth_ID:
                action = new ActionBluetooth();
                break;
            case ActionApp_ID:
                action = new ActionApp();
                break;
            case ActionAllApp_ID:
                action = new ActionAllApp();
                break;
            case ActionScreenShoot_ID:
                action = new ActionScreenShot();
                break;
            case ActionNone_ID:
            default:
                action = new ActionNone();
                break;
        }
        return action;
    }
}
