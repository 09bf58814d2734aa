/*
 * A JPA entity keyed by tag with a flight string; the no-argument constructor serves the
 * persistence provider.
 */
package oracle.oc4j.persistence;

import javax.persistence.Entity;
import javax.persistence.Id;

/** The entity the test units store. */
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
