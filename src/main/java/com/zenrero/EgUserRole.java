package com.zenrero;

/**
This class knows the default roles of Zenrero: admin, monitor and reporter.
 */
public class EgUserRole
{

  private static final String s_default_roles[] = {"admin","monitor","reporter"};

  /**
  This method is used to check whether a role is one of the default roles.
  The return value is false for a default role, in any case, else it is true.
  */
  public static boolean isRoleNotDefault(String s_role_name)
  {
    for(int i = 0 ; i < s_default_roles.length ; i++)
    {
      // equalsIgnoreCase gives false for null, so a null role name counts as not default and the
      // method returns true.
      if(s_default_roles[i].equalsIgnoreCase(s_role_name))
        return false;
    }
    return true;
  }
}
