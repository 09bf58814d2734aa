package example.appclient;

import javax.persistence.Entity;
import javax.persistence.Id;

/** A checked bag: the entity the client's persistence unit stores. */
@Entity
public class Bag
{
  @Id
  private int tag;
  private String flight;

  public Bag()
  {
  }

  public Bag(int tag, String flight)
  {
    this.tag = tag;
    this.flight = flight;
  }

  public String getFlight()
  {
    return flight;
  }
}
