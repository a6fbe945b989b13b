/*
 * Class with only a public no-argument constructor and no fields.
 */
package cn.v2.appupdate;

public class UpdateHttpService
{

    public UpdateHttpService() {
    }

}
