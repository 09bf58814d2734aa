package com.bea.wlevs.demo.epcglobal.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * What an event did to its EPCs; the constant names are the XML values.
 */
@XmlType(name = "ActionType")
@XmlEnum
public enum ActionType {

    ADD,
    OBSERVE,
    DELETE

}
