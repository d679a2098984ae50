/*
 * Runs the user and role operations of EgUserController, ZenreroUser and ZenreroRole end to end
 * against an EgUserManager served over plain HTTP. Before each test a database path inside the
 * test's temporary directory is put in zenrero.db.url, the manager is started on a free port, and
 * the controller connects as admin. After each test the controller disconnects and the server
 * stops. Each test checks the integer result codes of the calls and then reads the rows back
 * through new ZenreroUser or ZenreroRole objects to confirm what was stored.
 */
package com.zenrero.subscribermanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgUserManager;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
The jobs of the library, each against the stand-in manager on a free port with a database of its own.
 */
class UserManagementTest
{

  /**
   * The year is the current one plus two, so December 31 of it is always after today and passes
   * the subscription check.
   */
  static final String s_future = "12/31/" + (LocalDate.now().getYear() + 2);

  /**
   * JUnit gives each test a new empty directory, so each test starts from a freshly seeded
   * database and no rows carry over.
   */
  @TempDir
  Path dir;

  HttpServer server;

  String s_mgr;

  EgUserController controller = new EgUserController();

  @BeforeEach
  void startManager() throws Exception
  {
    // This must come before start, because start reads the property to create the tables and seed
    // rows, and each request the handler serves opens the same URL.
    System.setProperty("zenrero.db.url", "jdbc:sqlite:" + dir.resolve("zenrero.db"));
    // Port 0 lets the system choose a free port, read back on the next line; false selects plain
    // http.
    server = EgUserManager.start(0, false);
    s_mgr = "localhost:" + server.getAddress().getPort();
    // A failed connect here stops every test before its own checks run.
    assertEquals(0, controller.connect(s_mgr, "admin", "admin"));
  }

  @AfterEach
  void stopManager()
  {
    controller.disconnect();
    server.stop(0);
  }

  /**
   * Builds a monitor user valid until s_future, so each addUser case can make exactly one field
   * invalid.
   */
  static ZenreroUser user(String s_id, String s_pass, String s_mailid, String s_alarm_type)
  {
    ZenreroUser user = new ZenreroUser(s_id, s_pass, "monitor", s_future);
    user.setUserMailid(s_mailid);
    user.setUserAlarmType(s_alarm_type);
    return user;
  }

  @Test
  void logIn()
  {
    // A wrong password gives 12; afterwards role changes give 6 and the monitor role keeps its
    // seeded values.
    assertEquals(12, controller.connect(s_mgr, "admin", "wrong"));
    assertEquals(6, controller.modifyRoleDetails(new ZenreroRole("monitor", "y", 1, 1, 1, 1, 1, 1)));
    assertEquals(Arrays.asList("monitor", "n", 0L, 1L, 0L, 0L, 1L, 0L), new ZenreroRole("monitor").selectRoleDetails());
    // An unreachable manager also gives 6.
    assertEquals(6, controller.connect("localhost:1", "admin", "admin"));
  }

  @Test
  void secureConnection() throws Exception
  {
    HttpServer https = EgUserManager.start(0, true);
    try
    {
      EgUserController secure = new EgUserController();
      // This is set before connect so that the manager URL starts with https and the self-signed
      // key is accepted.
      secure.useSecureConnection(true);
      assertEquals(0, secure.connect("localhost:" + https.getAddress().getPort(), "admin", "admin"));
      assertTrue(secure.getManagerComponentURL().startsWith("https://"));
      assertEquals(Arrays.asList("admin", "alice", "bob"), new ZenreroUser().getAllUser());
    }
    finally
    {
      https.stop(0);
    }
  }

  @Test
  void disconnect()
  {
    // Once disconnected, calls give 6 and do nothing.
    controller.disconnect();
    assertEquals(6, controller.removeUser(new ZenreroUser("bob")));
    assertEquals(6, controller.modifyRoleDetails(new ZenreroRole("monitor", "y", 1, 1, 1, 1, 1, 1)));
  }

  @Test
  void addUser()
  {
    // Expected codes are: empty password 7, id Admin 12, past valid-till 5, alarm type without
    // mail id 8, malformed mail id or unknown alarm letter 11, and a user with every field valid
    // 13.
    assertEquals(7, controller.addUserDetails(user("carol", "", "", "")));
    assertEquals(12, controller.addUserDetails(user("Admin", "pw", "", "")));
    ZenreroUser expired = user("carol", "pw", "", "");
    expired.setUserValidTill("01/01/2000");
    assertEquals(5, controller.addUserDetails(expired));
    assertEquals(8, controller.addUserDetails(user("carol", "pw", "", "H")));
    assertEquals(11, controller.addUserDetails(user("carol", "pw", "carol@@zenrero.com", "H")));
    assertEquals(11, controller.addUserDetails(user("carol", "pw", "carol@zenrero.com", "X")));
    assertEquals(13, controller.addUserDetails(user("carol", "pw", "carol@zenrero.com", "H")));
    // None of the calls above stored carol.
    assertFalse(new ZenreroUser().getAllUser().contains("carol"));
  }

  @Test
  void modifyUser()
  {
    assertEquals(0, controller.modifyUserDetails(user("alice", "pw", "alice@zenrero.org", "HL")));
    ZenreroUser alice = new ZenreroUser("alice");
    assertEquals("alice@zenrero.org", alice.getUserMailId());
    assertEquals("HL", alice.getUserAlarmType());
    // The valid-till is converted to the stored yyyy-MM-dd HH:mm:ss form and back, so reading the
    // same MM/dd/yyyy string proves the round trip.
    assertEquals(s_future, alice.getUserValidTill());
    assertEquals(12, controller.modifyUserDetails(user("nobody", "pw", "", "")));
    assertEquals(8, controller.modifyUserDetails(user("alice", "pw", "", "H")));
    // Null mail id and alarm type are accepted, and the mail id then reads back as null.
    assertEquals(0, controller.modifyUserDetails(user("alice", "pw", null, null)));
    assertNull(new ZenreroUser("alice").getUserMailId());
  }

  @Test
  void modifySubscription()
  {
    // Only the id and valid-till of this user are used; a past date gives 5.
    assertEquals(0, controller.modifyUserSubscription(new ZenreroUser("alice", "", "", s_future)));
    assertEquals(s_future, new ZenreroUser("alice").getUserValidTill());
    assertEquals(5, controller.modifyUserSubscription(new ZenreroUser("alice", "", "", "01/01/2000")));
  }

  @Test
  void removeUser()
  {
    assertEquals(0, controller.removeUser(new ZenreroUser("bob")));
    assertFalse(new ZenreroUser().getAllUser().contains("bob"));
    // The row is already gone, so the delete changes nothing and the manager returns 12.
    assertEquals(12, controller.removeUser(new ZenreroUser("bob")));
  }

  @Test
  void invalidateUser()
  {
    assertEquals(0, controller.invalidateUser(new ZenreroUser("alice")));
    // Invalidating stores the current time, which reads back as today's date.
    assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy")),
                 new ZenreroUser("alice").getUserValidTill());
  }

  @Test
  void changePassword()
  {
    // The arguments are user id, old password and new password; the following connect proves the
    // new one is stored.
    assertEquals(0, controller.changePassword("alice", "alice", "Secret"));
    assertEquals(0, controller.connect(s_mgr, "alice", "Secret"));
    assertEquals(0, new ZenreroUser().changePassword("alice", "Secret", "other"));
    // The old password no longer matches, so the update changes no row and gives 12.
    assertEquals(12, new ZenreroUser().changePassword("alice", "Secret", "third"));
  }

  @Test
  void checkSubscriptionTime()
  {
    DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    // Only dates strictly after today pass: tomorrow is true, today is false.
    assertTrue(controller.checkSubscriptionTime(LocalDate.now().plusDays(1).format(format)));
    assertFalse(controller.checkSubscriptionTime(LocalDate.now().format(format)));
    assertFalse(controller.checkSubscriptionTime(LocalDate.now().minusMonths(1).format(format)));
    // 2400 is divisible by 400, so February 29 exists; 2100 is divisible by 100 but not by 400, so
    // it does not.
    assertTrue(controller.checkSubscriptionTime("02/29/2400"));
    assertFalse(controller.checkSubscriptionTime("02/29/2100"));
    assertFalse(controller.checkSubscriptionTime("04/31/2100"));
    assertFalse(controller.checkSubscriptionTime("13/01/2100"));
  }

  @Test
  void addRole()
  {
    // A role holds a name, a component access of y or n, and six permission flags, which read back
    // as longs.
    assertEquals(0, controller.addRoleDetails(new ZenreroRole("ops", "y", 1, 0, 0, 1, 0, 0)));
    assertEquals(Arrays.asList("ops", "y", 1L, 0L, 0L, 1L, 0L, 0L), new ZenreroRole("ops").selectRoleDetails());
    // An empty name or an access other than y or n gives 7, the role with a first permission of 0
    // gives 8, and an existing name gives 12.
    assertEquals(7, controller.addRoleDetails(new ZenreroRole("", "y", 1, 0, 0, 1, 0, 0)));
    assertEquals(7, controller.addRoleDetails(new ZenreroRole("ops2", "x", 1, 0, 0, 1, 0, 0)));
    assertEquals(8, controller.addRoleDetails(new ZenreroRole("ops2", "y", 0, 0, 0, 1, 0, 0)));
    assertEquals(12, controller.addRoleDetails(new ZenreroRole("ops", "n", 0, 1, 0, 0, 1, 0)));
  }

  @Test
  void modifyRole()
  {
    controller.addRoleDetails(new ZenreroRole("ops", "n", 1, 0, 0, 1, 0, 0));
    assertEquals(0, controller.modifyRoleDetails(new ZenreroRole("ops", "y", 1, 1, 0, 0, 1, 1)));
    assertEquals(Arrays.asList("ops", "y", 1L, 1L, 0L, 0L, 1L, 1L), new ZenreroRole("ops").selectRoleDetails());
    // A default role and an unknown role both give 12.
    assertEquals(12, controller.modifyRoleDetails(new ZenreroRole("monitor", "y", 1, 1, 0, 0, 1, 1)));
    assertEquals(12, controller.modifyRoleDetails(new ZenreroRole("ghost", "y", 1, 1, 0, 0, 1, 1)));
  }

  @Test
  void deleteRole()
  {
    controller.addRoleDetails(new ZenreroRole("ops", "y", 1, 0, 0, 1, 0, 0));
    assertEquals(0, controller.deleteRole(new ZenreroRole("ops")));
    assertEquals(Arrays.asList("admin", "monitor", "reporter"), new ZenreroRole("ops").getRolesView());
    // A default role name gets 12 in any letter case, and a null name gives 7.
    assertEquals(12, controller.deleteRole(new ZenreroRole("Reporter")));
    assertEquals(12, controller.deleteRole(new ZenreroRole("ghost")));
    assertEquals(7, controller.deleteRole(new ZenreroRole(null)));
  }

  @Test
  void viewUser() throws Exception
  {
    try(Connection con = DriverManager.getConnection(System.getProperty("zenrero.db.url")))
    {
      // The row is edited through JDBC so that the stored month and day have no leading zeros; the
      // expected value shows the date part returned with slashes, unpadded, and without the time.
      con.createStatement().executeUpdate("UPDATE users SET reg_date = '2026-1-5 08:00:00' WHERE user_id = 'alice'");
    }
    ZenreroUser alice = new ZenreroUser("alice");
    assertEquals("06/30/2099", alice.getUserValidTill());
    assertEquals("2026/1/5", alice.getUserRegDate());
    assertEquals(Arrays.asList("web"), alice.getUserService());
    assertEquals(Arrays.asList("north", "south"), alice.getUserSegment());
    assertEquals(Arrays.asList("web", "mail", "dns"), alice.getAllService());
    assertEquals(Arrays.asList("north", "south", "east"), alice.getAllSegment());
  }

  @Test
  void editUser()
  {
    ZenreroUser alice = new ZenreroUser("alice");
    alice.getUserMailId();
    alice.addMailid("ops@zenrero.com");
    alice.removeMailid("alice@zenrero.com");
    alice.addAlarmType("IL");
    alice.removeAlarmtype("H");
    alice.addAlarmDisplay("L");
    alice.removeAlarmDisplay("H");
    // The stored list keeps only mail, so the unknown name nosuch is dropped.
    alice.addService(new Vector(Arrays.asList("mail", "nosuch")));
    alice.removeService(new Vector(Arrays.asList("web")));
    alice.addSegment(new Vector(Arrays.asList("east")));
    alice.removeSegment(new Vector(Arrays.asList("north")));
    assertEquals(0, controller.modifyUserDetails(alice));

    ZenreroUser stored = new ZenreroUser("alice");
    assertEquals("ops@zenrero.com", stored.getUserMailId());
    assertEquals("IL", stored.getUserAlarmType());
    assertEquals("IL", stored.getUserAlarmDisplay());
    assertEquals(Arrays.asList("mail"), stored.getUserService());
    // North is removed and east is appended after the remaining south.
    assertEquals(Arrays.asList("south", "east"), stored.getUserSegment());
  }

  @Test
  void listUsers()
  {
    assertEquals(Arrays.asList("admin", "alice", "bob"), new ZenreroUser().getAllUser());
  }

  @Test
  void listComponents()
  {
    // The manager formats each component as id=N:name=X, ordered by id.
    assertEquals(Arrays.asList("id=1:name=web", "id=2:name=database", "id=3:name=network"),
                 new ZenreroRole("admin").getComponentDetails());
  }

  @Test
  void viewRole()
  {
    assertEquals(Arrays.asList("reporter", "n", 0L, 0L, 1L, 0L, 0L, 1L), new ZenreroRole("reporter").selectRoleDetails());
    // An unknown role gives an empty list rather than null.
    assertTrue(new ZenreroRole("ghost").selectRoleDetails().isEmpty());
  }

  @Test
  void listRoles()
  {
    assertEquals(Arrays.asList("admin", "monitor", "reporter"), new ZenreroRole("admin").getRolesView());
  }
}
