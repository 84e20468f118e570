/* Stand-in for the Tencent TLS account SDK (a sign-in service, not rebuilt, see README). */
package tencent.tls.platform;

public class TLSErrInfo {
}
