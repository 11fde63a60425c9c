package core2.maz.com.core2.data.api.responsemodel;

/**
 * Base of the top-level documents the app reads (the configuration).
 */
public class MasterResponse {
}
