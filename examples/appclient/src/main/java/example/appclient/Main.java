package example.appclient;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.jms.ConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;

/**
 * An application client: the container injects the env entry and the connection factory its
 * descriptor declares and the factory of its persistence unit, runs start() and the descriptor's
 * ready() and calls main, which prints them, looks them up again in java:comp/env, stores a bag
 * through the unit and reads it back, and looks up each name it is given at the server.
 */
public class Main
{
  @Resource(name = "greeting")
  private static String greeting;

  @Resource(name = "jms/Factory")
  private static ConnectionFactory factory;

  @PersistenceUnit(unitName = "bags")
  private static EntityManagerFactory bags;

  private static boolean started;

  private static boolean ready;

  @PostConstruct
  private static void start()
  {
    started = true;
  }

  /** The post-construct method application-client.xml names. */
  private static void ready()
  {
    ready = true;
  }

  public static void main(String[] args) throws Exception
  {
    Context context = new InitialContext();
    System.out.println("post-construct ran: " + started + ", descriptor's post-construct ran: " + ready);
    System.out.println("greeting (injected): " + greeting);
    System.out.println("greeting (looked up): " + context.lookup("java:comp/env/greeting"));
    System.out.println("jms/Factory (injected): " + name(factory));
    System.out.println("jms/Factory (looked up): " + name(context.lookup("java:comp/env/jms/Factory")));
    EntityManager em = bags.createEntityManager();
    em.getTransaction().begin();
    em.merge(new Bag(7, "FR 100"));
    em.getTransaction().commit();
    em.close();
    em = bags.createEntityManager();
    System.out.println("bag 7 (stored and read): " + em.find(Bag.class, 7).getFlight());
    em.close();
    for (String name : args)
    {
      System.out.println(name + ": " + context.lookup(name));
    }
  }

  private static String name(Object value)
  {
    return value == null ? null : value.getClass().getName();
  }
}
