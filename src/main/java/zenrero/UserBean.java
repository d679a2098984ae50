package zenrero;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
This class reads the users of the manager's database.
Its JDBC URL comes from the system property zenrero.db.url.
 */
public class UserBean
{

  Connection con = null;

  /**
  This method opens the connection to the manager's database.
  */
  public void setConnection() throws SQLException
  {
    // Without the property, zenrero.db in the working directory is used; the tests point the
    // property at a file of their own.
    con = DriverManager.getConnection(System.getProperty("zenrero.db.url", "jdbc:sqlite:zenrero.db"));
  }

  /**
  This method counts the users of type monitor.
  */
  public int monUserCount() throws SQLException
  {
    // setConnection must run first; while con is null this call throws NullPointerException.
    PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM users WHERE user_type = ?");
    ps.setString(1, "monitor");
    ResultSet rs = ps.executeQuery();
    int i_count = rs.next() ? rs.getInt(1) : 0;
    ps.close();
    return i_count;
  }

  /**
  This method releases the connection: it stays open when b_keep is true, else it is closed.
  Nothing happens when no connection is open.
  */
  public void releaseConnection(boolean b_keep)
  {
    if(con == null || b_keep)
      return;
    try
    {
      con.close();
    }
    catch(SQLException e)
    {
      System.out.println("EXCEPTION in releaseConnection method is "+e.toString());
    }
    // Cleared even when close fails, so a second release does nothing.
    con = null;
  }
}
