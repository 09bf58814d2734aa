package com.dorbevel.util;

import java.io.Serializable;

/**
 * Base of the descriptor beans: a name, a display name and a description.
 */
public abstract class AbstractDescribable implements Serializable
{
  private String name;
  private String displayName;
  private String description;

  public AbstractDescribable()
  {
  }

  public AbstractDescribable(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Reports a changed property. Nothing in the client listens to descriptor beans, so no event
   * leaves the bean.
   */
  public void firePropertyChangeEvent(String property, Object oldValue, Object newValue)
  {
  }
}
