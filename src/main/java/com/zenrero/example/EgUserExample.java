package com.zenrero.example;

import com.zenrero.subscribermanagement.EgUserController;
import com.zenrero.subscribermanagement.ZenreroRole;
import com.zenrero.subscribermanagement.ZenreroUser;

/**
This class is an example of the library: it connects to the manager named on its command line
(manager, id, password and the user to show; localhost:8080, admin, admin and alice by default),
lists the users and roles, shows one user's details and changes its alarm settings,
printing each result code.
 */
public class EgUserExample
{

  public static void main(String[] args)
  {
    // Arguments are positional: a later one can only be given with every earlier one, so naming a
    // user needs manager, id and password first.
    String s_mgr = args.length > 0 ? args[0] : "localhost:8080";
    String s_id = args.length > 1 ? args[1] : "admin";
    String s_pass = args.length > 2 ? args[2] : "admin";
    String s_user_id = args.length > 3 ? args[3] : "alice";

    EgUserController controller = new EgUserController();
    int i_status = controller.connect(s_mgr, s_id, s_pass);
    System.out.println("connect " + s_mgr + " as " + s_id + ": " + i_status);
    // Any non-zero code ends the run here, before any user or role call.
    if(i_status != 0)
      return;

    System.out.println("users: " + new ZenreroUser().getAllUser());
    System.out.println("roles: " + new ZenreroRole(s_id).getRolesView());

    ZenreroUser user = new ZenreroUser(s_user_id);
    System.out.println("user " + s_user_id + ": type " + user.getUserType() + ", mail ids " + user.getUserMailId()
        + ", valid till " + user.getUserValidTill() + ", registered " + user.getUserRegDate()
        + ", services " + user.getUserService() + ", segments " + user.getUserSegment());
    System.out.println("alarm type " + user.getUserAlarmType() + ", preference " + user.getUserAlarmPref()
        + ", mode " + user.getUserAlarmMode() + ", display " + user.getUserAlarmDisplay());

    user.addAlarmType("HIL");
    user.setUserAlarmPref("C");
    user.setUserAlarmMode("H");
    user.addAlarmDisplay("L");
    System.out.println("modifyUserDetails: " + controller.modifyUserDetails(user));

    // A new object reads the user again, so these values show what the manager kept after
    // modifyUserDetails, not the local edits.
    ZenreroUser stored = new ZenreroUser(s_user_id);
    System.out.println("alarm type " + stored.getUserAlarmType() + ", preference " + stored.getUserAlarmPref()
        + ", mode " + stored.getUserAlarmMode() + ", display " + stored.getUserAlarmDisplay());
    controller.disconnect();
  }
}
