/**
 * Puts the XML root elements of this package's JAXB classes in one namespace.
 */
@XmlSchema(namespace = "http://www.example.org/FenbeRexEvents")
package com.bea.wlevs.demo.airline.events;

import javax.xml.bind.annotation.XmlSchema;
