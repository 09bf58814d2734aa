/*
 * Keeps one Subject in a field exactly as given, with no filtering or copying. Rejected subjects
 * are ignored and leave the stored value unchanged.
 */
package oracle.oc4j.security.sp;

import javax.security.auth.Subject;

public class SubjectHolder implements SubjectPropagationHandlerI
{
  private Subject m_subject;

  public SubjectHolder() {}

  public SubjectHolder(Subject subject)
  {
    m_subject = subject;
  }

  /**Get subject
   * @return subject
   */
  public Subject getValue()
  {
    return m_subject;
  }

  /**Set subject
   * @param subject
   */
  public void setValue(Subject subject)
  {
    m_subject = subject;
  }

  public void onRejectedValue(Subject subject, String reason)
  {
    //nothing
  }
}
