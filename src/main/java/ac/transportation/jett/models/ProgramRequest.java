package ac.transportation.jett.models;

/**
 * The answer of GetProgramRequest. Callers look only at the HTTP status, never at the body.
 */
public class ProgramRequest {
}
