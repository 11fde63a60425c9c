/*
 * Serializable pair of actor and director credit strings; each stays null when unset, and there
 * are only getters.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * Credits of a video.
 */
public class Role implements Serializable {

    private String actor;
    private String director;

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }
}
