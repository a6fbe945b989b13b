/*
 * Holds only an id and a token, both as strings.
 */
package cn.v2.analysis;

public class LoginV19Res {

    /**
     * id : 123
     * token : 000000
     */

    public String id;
    public String token;

}
