package dk.zalvatra.limid.parser;

/**
 * Constants for the LIMIDParser class, as required by JavaCC.
 *
 */
public interface LimidParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int FLOAT = 2;
  /** RegularExpression Id. */
  int EXPONENT = 3;
  /** RegularExpression Id. */
  int NONNEGINT = 4;
  
  /** 
   * RegularExpression Id.    
   * Start tag open 
   * */
  int STAGO = 5;
  /** 
   * RegularExpression Id.
   * 
   *	End tag open
   *  */
  int ETAGO = 6;
  /** RegularExpression Id. */
  int PCDATA = 7;
  /** RegularExpression Id. */
  int XML = 8;
  /** RegularExpression Id. */
  int DOCTYPE = 9;
  /** RegularExpression Id. */
  int ANALYSISNOTEBOOK = 10;
  /** RegularExpression Id. */
  int BNMODEL = 11;
  /** RegularExpression Id. */
  int STATICPROPERTIES = 12;
  /** RegularExpression Id. */
  int FORMAT = 13;
  /** RegularExpression Id. */
  int VERSION = 14;
  /** RegularExpression Id. */
  int CREATOR = 15;
  /** RegularExpression Id. */
  int PROPERTYTYPE = 16;
  /** RegularExpression Id. */
  int COMMENT = 17;
  /** RegularExpression Id. */
  int DYNAMICPROPERTIES = 18;
  /** RegularExpression Id. */
  int VARIABLES = 19;
  /** RegularExpression Id. */
  int VAR = 20;
  /** RegularExpression Id. */
  int DESCRIPTION = 21;
  /** RegularExpression Id. */
  int PROPERTY = 22;
  /** RegularExpression Id. */
  int PROPVALUE = 23;
  /** RegularExpression Id. */
  int PROPXML = 24;
  /** RegularExpression Id. */
  int STATENAME = 25;
  /** RegularExpression Id. */
  int STRUCTURE = 26;
  /** RegularExpression Id. */
  int ARC = 27;
  /** RegularExpression Id. */
  int MEMBER = 28;
  /** RegularExpression Id. */
  int DISTRIBUTIONS = 29;
  /** RegularExpression Id. */
  int DIST = 30;
  /** RegularExpression Id. */
  int CONDSET = 31;
  /** RegularExpression Id. */
  int PRIVATE = 32;
  /** RegularExpression Id. */
  int SHARED = 33;
  /** RegularExpression Id. */
  int REFERENCE = 34;
  /** RegularExpression Id. */
  int DPIS = 35;
  /** RegularExpression Id. */
  int DPI = 36;
  /** RegularExpression Id. */
  int CONDELEM = 37;
  /** RegularExpression Id. */
  int TAGC = 42;
  /** RegularExpression Id. */
  int TAGCC = 43;
  /** RegularExpression Id. */
  int A_EQ = 44;
  /** RegularExpression Id. */
  int VER = 45;
  /** RegularExpression Id. */
  int QM = 46;
  /** RegularExpression Id. */
  int NAME = 47;
  /** RegularExpression Id. */
  int ROOT = 48;
  /** RegularExpression Id. */
  int FILENAME = 49;
  /** RegularExpression Id. */
  int TYPE = 50;
  /** RegularExpression Id. */
  int VALUE = 51;
  /** RegularExpression Id. */
  int XPOS = 52;
  /** RegularExpression Id. */
  int YPOS = 53;
  /** RegularExpression Id. */
  int PARENT = 54;
  /** RegularExpression Id. */
  int CHILD = 55;
  /** RegularExpression Id. */
  int ENUMSET = 56;
  /** RegularExpression Id. */
  int FUNCTYPE = 57;
  /** RegularExpression Id. */
  int STATES = 58;
  /** RegularExpression Id. */
  int VARATT = 59;
  /** RegularExpression Id. */
  int SHAREDDIST = 60;
  /** RegularExpression Id. */
  int ANB = 62;
  /** RegularExpression Id. */
  int SYST = 63;
  /** RegularExpression Id. */
  int XBN = 64;
  /** RegularExpression Id. */
  int TAGSE = 65;
  /** RegularExpression Id. */
  int A_EQS = 67;
  /** RegularExpression Id. */
  int INDEXES = 68;
  /** RegularExpression Id. */
  int TAGSCEMPTY = 69;
  /** RegularExpression Id. */
  int STATEINDEX = 71;
  /** RegularExpression Id. */
  int TAGSC = 72;
  /** RegularExpression Id. */
  int PROB = 74;
  /** RegularExpression Id. */
  int EXPO = 75;
  /** RegularExpression Id. */
  int DPICLOSE = 76;
  /** RegularExpression Id. */
  int POS = 77;
  /** RegularExpression Id. */
  int TYPES = 78;
  /** RegularExpression Id. */
  int LABEL = 79;
  /** RegularExpression Id. */
  int STRINGLIST = 80;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int TAG = 1;
  /** Lexical state. */
  int ATTLIST = 2;
  /** Lexical state. */
  int ATTRVAL = 3;
  /** Lexical state. */
  int DOC = 4;
  /** Lexical state. */
  int STAT = 5;
  /** Lexical state. */
  int STATELIST = 6;
  /** Lexical state. */
  int PROBLIST = 7;
  /** Lexical state. */
  int ATTCOMM = 8;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<token of kind 1>",
    "<FLOAT>",
    "<EXPONENT>",
    "<NONNEGINT>",
    "\"<\"",
    "\"</\"",
    "<PCDATA>",
    "\"?xml\"",
    "\"!doctype\"",
    "\"analysisnotebook\"",
    "\"bnmodel\"",
    "\"staticproperties\"",
    "\"format\"",
    "\"version\"",
    "\"creator\"",
    "\"propertytype\"",
    "\"comment\"",
    "\"dynamicproperties\"",
    "\"variables\"",
    "\"var\"",
    "\"description\"",
    "\"property\"",
    "\"propvalue\"",
    "\"propxml\"",
    "\"statename\"",
    "\"structure\"",
    "\"arc\"",
    "\"member\"",
    "\"distributions\"",
    "\"dist\"",
    "\"condset\"",
    "\"private\"",
    "\"shared\"",
    "\"reference\"",
    "\"dpis\"",
    "\"dpi\"",
    "\"condelem\"",
    "<token of kind 38>",
    "<token of kind 39>",
    "\"--\"",
    "<token of kind 41>",
    "\">\"",
    "\"/>\"",
    "\"=\"",
    "\"version\"",
    "\"?\"",
    "\"name\"",
    "\"root\"",
    "\"filename\"",
    "\"type\"",
    "\"value\"",
    "\"xpos\"",
    "\"ypos\"",
    "\"parent\"",
    "\"child\"",
    "\"enumset\"",
    "\"functype\"",
    "\"states\"",
    "\"var\"",
    "\"shareddist\"",
    "<token of kind 61>",
    "\"analysisnotebook\"",
    "\"system\"",
    "\"xbn.dtd\"",
    "<TAGSE>",
    "\" \"",
    "\"=\"",
    "\"indexes\"",
    "<TAGSCEMPTY>",
    "<token of kind 70>",
    "<STATEINDEX>",
    "<TAGSC>",
    "\" \"",
    "<PROB>",
    "<EXPO>",
    "\"</DPI\"",
    "<POS>",
    "<TYPES>",
    "<LABEL>",
    "<STRINGLIST>",
    "<token of kind 81>",
    "<token of kind 82>",
    "\"--\"",
  };

}
