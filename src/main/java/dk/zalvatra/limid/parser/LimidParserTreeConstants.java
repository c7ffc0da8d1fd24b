/*
 * Names the syntax-tree node kinds built by the parser: each int constant is an index into
 * jjtNodeName, whose entry at that index is the readable name of that kind.
 */
package dk.zalvatra.limid.parser;

public interface LimidParserTreeConstants
{
  /**
   * Ids run from 0 to 33 with no gaps; the node classes in this package that pass -1 to -3 to
   * their super constructor lie outside this range, so indexing jjtNodeName with them would throw.
   */
  public int JJTVOID = 0;
  public int JJTINPUT = 1;
  public int JJTDOCHEADER = 2;
  public int JJTANALYSISNOTEBOOK = 3;
  public int JJTBAYESIANNETWORK = 4;
  public int JJTSTATICPROPERTIES = 5;
  public int JJTFORMAT = 6;
  public int JJTVERSION = 7;
  public int JJTCREATOR = 8;
  public int JJTDYNAMICPROPERTIES = 9;
  public int JJTPROPXML = 10;
  public int JJTPROPERTYTYPE = 11;
  public int JJTPROPERTYTYPEATTRIBUTE = 12;
  public int JJTPROPERTY = 13;
  public int JJTVARIABLES = 14;
  public int JJTVAR = 15;
  public int JJTVARATTRIBUTES = 16;
  public int JJTSTRUCTURE = 17;
  public int JJTARC = 18;
  public int JJTMEMBER = 19;
  public int JJTDISTRIBUTIONS = 20;
  public int JJTDIST = 21;
  public int JJTCONDSET = 22;
  public int JJTREFERENCE = 23;
  public int JJTATTRIBUTEVAR = 24;
  public int JJTATTRIBUTESHAREDDIST = 25;
  public int JJTPRIVATEDEF = 26;
  public int JJTSHARED = 27;
  public int JJTATTRIBUTESTATES = 28;
  public int JJTDISTATTRIBUTE = 29;
  public int JJTFUNCTYPE = 30;
  public int JJTDPIS = 31;
  public int JJTVALIDTAG = 32;
  public int JJTCONDITIONED = 33;

  /**
   * Must keep the order of the constants above: entry i names the kind whose id is i, so
   * jjtNodeName[15] is "var" for JJTVAR.
   */
  public String[] jjtNodeName = {
    "void",
    "Input",
    "docHeader",
    "analysisNoteBook",
    "BayesianNetwork",
    "staticProperties",
    "format",
    "version",
    "creator",
    "dynamicProperties",
    "propXML",
    "propertyType",
    "propertyTypeAttribute",
    "property",
    "variables",
    "var",
    "varAttributes",
    "structure",
    "arc",
    "member",
    "distributions",
    "dist",
    "condSet",
    "reference",
    "attributeVar",
    "attributeSharedDist",
    "privateDef",
    "shared",
    "attributeStates",
    "distAttribute",
    "functype",
    "dpis",
    "validTag",
    "conditioned",
  };
}
