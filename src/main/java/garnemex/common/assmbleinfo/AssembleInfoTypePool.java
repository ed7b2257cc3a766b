package garnemex.common.assmbleinfo;

/** Holds the kinds of assemble info to write; only the settings holder names it. */
public class AssembleInfoTypePool {
}
