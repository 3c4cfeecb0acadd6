/*
 * Wires a fixed graph of zt3 provider objects in the constructor and keeps every node in a final
 * field. Each node is built from the module arguments, from static bz0 lookups on the app module,
 * or from providers assigned earlier. Single providers are grouped into sets with the xt3 builders
 * and into keyed maps with the pt3 and st3 builders. Those groups feed higher nodes such as the
 * signal collector I0, the renderer registry R1 and finally g2. Callers reach the graph through
 * a(), b() and c(), and through static one-letter accessors that hand out single fields.
 */
package b.d.b.a.f.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzo;
import com.google.android.gms.ads.internal.util.zzg;

import java.util.Map;
import java.util.Set;

/**
 * Component that wires the providers used to load and render ads.
 */
public final class ey0 extends dj1 {
  /**
   * Field initializers run before the constructor body, so c already holds this component when
   * mt3.a(c) wraps it for y1 and whenever c() passes it to a new ay0.
   */
  public final ey0 c = this;
  /**
   * Kept so c() can hand the app module to each ay0; inside the constructor its values are read
   * only through static bz0 methods.
   */
  public final bz0 b_4;
  /**
   * The root scope module itself, not a provider; u() returns it unchanged.
   */
  public final lf1 a;
  /**
   * d comes from contextModule, while P is built by deviceModule on top of d; both Context
   * providers are used, by different consumers.
   */
  public final zt3<Context> d;
  public final zt3<dn0> e;
  public final zt3<gs2> f;
  /**
   * g, m, r, x and O0 are single eh1<v91> providers that the builder at 528 merges with the set
   * providers t and u into P0.
   */
  public final zt3<eh1<v91>> g;
  public final zt3<String> h;
  public final zt3<String> i;
  public final zt3<yp> j;
  public final zt3<ho2> k;
  public final zt3<ot1> l;
  public final zt3<eh1<v91>> m;
  public final zt3<pu1> n;
  public final zt3<gu1> o;
  public final zt3<sv2> p;
  public final zt3<t12> q;
  public final zt3<eh1<v91>> r;
  public final zt3<rv1> s;
  public final zt3<Set<eh1<v91>>> t;
  public final zt3<Set<eh1<v91>>> u;
  public final zt3<hr2> v;
  public final zt3<fx1> w;
  public final zt3<eh1<v91>> x;
  public final zt3<bu1> y;
  public final zt3<bu1> z;
  /**
   * Built from the two-entry map at 286, keyed by cv2.SIGNALS and cv2.RENDERER, and read only by
   * B.
   */
  public final zt3<Map<cv2, bu1>> A;
  public final zt3<cu1> B;
  public final zt3<Set<eh1<kv2>>> C;
  /**
   * D, F, N, e0, Z0 and h1 are declared without type arguments, so code reading them gets no
   * element type checked by the compiler.
   */
  public final zt3 D;
  public final zt3<xu1> E;
  public final zt3 F;
  public final zt3<a22> G;
  public final zt3<eh1<kv2>> H;
  public final zt3<Set<eh1<kv2>>> I;
  public final zt3<o22> J;
  public final zt3<r22> K;
  public final zt3<eh1<kv2>> L;
  public final zt3<Set<eh1<kv2>>> M;
  public final zt3 N;
  public final zt3<jv2> O;
  public final zt3<Context> P;
  public final zt3<ApplicationInfo> Q;
  public final zt3<PackageInfo> R;
  public final zt3<qa3<String>> S;
  public final zt3<zzg> T;
  public final zt3<tm0> U;
  public final zt3<i71> V;
  public final zt3<String> W;
  public final zt3<wd2> X;
  public final zt3<uc2> Y;
  public final zt3<lc2> Z;
  public final zt3<Set<String>> a0;
  public final zt3<jg2> b0;
  public final zt3<bd2> c0;
  public final zt3<ze2> d0;
  public final zt3 e0;
  public final zt3<Bundle> f0;
  public final zt3<sg2> g0;
  public final zt3<we2> h0;
  public final zt3<og2> i0;
  public final zt3<yh2> j0;
  public final zt3<jd2> k0;
  public final zt3<zd2> l0;
  public final zt3<qa3<String>> m0;
  public final zt3<rc2> n0;
  public final zt3<uh2> o0;
  public final zt3<qi2> p0;
  public final zt3<uf2> q0;
  public final zt3<ph2> r0;
  public final zt3<df2> s0;
  public final zt3<yf2> t0;
  public final zt3<pd2> u0;
  public final zt3<aa2> v0;
  public final zt3<eh2> w0;
  public final zt3<ci2> x0;
  public final zt3<hn2> y0;
  public final zt3<he2> z0;
  public final zt3<String> A0;
  public final zt3<vg2> B0;
  public final zt3<me2> C0;
  public final zt3<qf2> D0;
  public final zt3<lh2> E0;
  public final zt3<hf2> F0;
  public final zt3<sd2> G0;
  /**
   * Holds the 32 signal-source providers added at 466; I0 wraps this set and feeds J0.
   */
  public final zt3<Set<fi2<? extends ei2<Bundle>>>> H0;
  public final zt3<ii2<Bundle>> I0;
  public final zt3<x81> J0;
  public final zt3<g22> K0;
  public final zt3<k22> L0;
  public final zt3<v22> M0;
  public final zt3<m22> N0;
  public final zt3<eh1<v91>> O0;
  public final zt3<Set<eh1<v91>>> P0;
  public final zt3<u91> Q0;
  public final zt3<eh1<qc1>> R0;
  public final zt3<eh1<qc1>> S0;
  public final zt3<j81> T0;
  public final zt3<eh1<qc1>> U0;
  public final zt3<eh1<qc1>> V0;
  public final zt3<Set<eh1<qc1>>> W0;
  public final zt3<Set<eh1<qc1>>> X0;
  public final zt3<eh1<qc1>> Y0;
  public final zt3 Z0;
  public final zt3<eh1<qc1>> a1;
  public final zt3<Set<eh1<qc1>>> b1;
  public final zt3<oc1> c1;
  public final zt3<eh1<uc1>> d1;
  public final zt3<Set<eh1<uc1>>> e1;
  public final zt3<sc1> f1;
  public final zt3<mz1> g1;
  public final zt3 h1;
  /**
   * i1 holds one name-keyed handler and r1 holds eight; both maps go to k01 at 656 as separate
   * arguments.
   */
  public final zt3<Map<String, m01>> i1;
  public final zt3<c11> j1;
  public final zt3<y01> k1;
  public final zt3<n01> l1;
  public final zt3<p01> m1;
  public final zt3<w01> n1;
  public final zt3<r01> o1;
  public final zt3<e11> p1;
  public final zt3<t01> q1;
  public final zt3<Map<String, l01>> r1;
  public final zt3<j01> s1;
  public final zt3<p72> t1;
  public final zt3<c42> u1;
  public final zt3<o72> v1;
  public final zt3<cr2> w1;
  public final zt3<vw2> x1;
  public final zt3<dj1> y1;
  public final zt3<l62> z1;
  public final zt3<v82> A1;
  public final zt3<x32<fi1>> B1;
  public final zt3<h62> C1;
  public final zt3<c92<fi1, xr2, v52>> D1;
  public final zt3<c10> E1;
  public final zt3<kc1> F1;
  public final zt3<cs1> G1;
  public final zt3<c62> H1;
  public final zt3<y00> I1;
  public final zt3<y92> J1;
  public final zt3<p92<fi1>> K1;
  public final zt3<o52> L1;
  public final zt3<c91> M1;
  public final zt3<r92> N1;
  public final zt3<lf1> O1;
  public final zt3<j72> P1;
  /**
   * Renderer registry keyed by the six names added at 751, wrapped by y51 into R1.
   */
  public final zt3<Map<String, x32<fi1>>> Q1;
  public final zt3<w51<fi1>> R1;
  public final zt3<t72<fi1>> S1;
  public final zt3<eh1<ef1>> T1;
  public final zt3<eh1<ef1>> U1;
  public final zt3<Set<eh1<ef1>>> V1;
  public final zt3<cf1> W1;
  public final zt3<ar2> X1;
  public final zt3<xz1> Y1;
  public final zt3<j12> Z1;
  public final zt3<r02> a2;
  public final zt3<pz1> b2;
  public final zt3<gy1> c2;
  public final zt3<gz1> d2;
  /**
   * Unlike Q1, the values here are zt3 providers themselves, so the map is built with st3 rather
   * than pt3.
   */
  public final zt3<Map<String, zt3<g02>>> e2;
  public final zt3<e02> f2;
  public final zt3<y61<fi1>> g2;
  public final zt3<Set<eh1<oa1>>> h2;
  public final zt3<Set<eh1<oa1>>> i2;
  public final zt3<eh1<s91>> j2;
  public final zt3<Set<eh1<s91>>> k2;
  public final zt3<Set<eh1<s91>>> l2;
  public final zt3<xg1> m2;
  public final zt3<eh1<s91>> n2;
  public final zt3<eh1<na1>> o2;
  public final zt3<eh1<na1>> p2;
  public final zt3<Set<eh1<na1>>> q2;
  public final zt3<Set<eh1<na1>>> r2;
  public final zt3<Set<eh1<gc1>>> s2;
  public final zt3<eh1<qt>> t2;
  public final zt3<eh1<qt>> u2;
  public final zt3<Set<eh1<qt>>> v2;
  public final zt3<Set<eh1<qt>>> w2;
  public final zt3<Set<eh1<qh1>>> x2;
  public final zt3<Set<eh1<mh1>>> y2;
  public final zt3<eh1<ib1>> z2;
  public final zt3<eh1<ib1>> A2;
  public final zt3<eh1<ib1>> B2;
  public final zt3<Set<eh1<ib1>>> C2;
  public final zt3<Set<eh1<ib1>>> D2;
  public final zt3<Set<eh1<ib1>>> E2;
  public final zt3<eh1<ib1>> F2;
  public final zt3<Set<eh1<vd>>> G2;
  public final zt3<Set<eh1<vd>>> H2;
  public final zt3<Set<eh1<vd>>> I2;
  public final zt3<ue1> J2;
  public final zt3<Set<eh1<zzo>>> K2;
  public final zt3<Set<eh1<VideoController.VideoLifecycleCallbacks>>> L2;
  public final zt3<Set<eh1<ja1>>> M2;
  public final zt3<Set<eh1<kz2>>> N2;
  public final zt3<Set<eh1<kz2>>> O2;
  public final zt3<ob1> P2;
  public final zt3<Set<eh1<zm>>> Q2;
  public final zt3<Set<eh1<ne1>>> R2;

  /**
   * Java rejects reading a blank final field before it is definitely assigned, so each step may
   * only use fields assigned above it; moving a line above one of its inputs fails to compile.
   * interMediator is used only together with V, and urlModule only through y0.
   */
  public ey0(bz0 appModule, a71 interMediator, es2 appContext,
      l81 lifecycleModule, hv1 metadataFacadeModule, lf1 rootScopeModule,
      e91 deviceModule, is2 contextModule, r92 interstitialModule,
      ar2 emptyRequestModule, ho2 dispatchersModule, hn2 urlModule,
      dy0 keywordModule) {
    this.b_4 = appModule;
    this.a = rootScopeModule;

    // d and e come from the same contextModule but from different app-module values, e0 and b0.
    // They start many chains: f = kt3.b(hs2(d, e)), then g = fs2(appContext, f), and g ends up as
    // one element of P0.
    this.d = new ks2(contextModule, bz0.e0(appModule));

    this.e = new ls2(contextModule, bz0.b0(appModule));

    // Some nodes are passed through kt3.b before being stored and others are stored bare; the
    // choice is made per line, so keep the wrapper when moving or copying a line.
    this.f = kt3.b(new hs2(d, e));

    this.g = new fs2(appContext, f);

    this.h = new uy1(d);

    // i is built with no inputs and is shared by j, p, B0, J0 and the accessor q().
    this.i = kt3.b(xy1.a());

    this.j = kt3.b(new ys1(bz0.e0(appModule), h,
        bz0.w0(appModule), gj1.a(), i));

    // mt3.b turns the dispatchers module instance into provider k, which only l and j0 read.
    this.k = mt3.b(dispatchersModule);

    // l feeds m, S0, U1, p2, u2 and A2, and each of them pairs it with cu2.a().
    this.l =
        kt3.b(new pt1(j, k));

    this.m =
        kt3.b(new at1(l, (zt3) cu2.a()));

    this.n = kt3.b(new qu1(bz0.Q(appModule), e));

    // o wraps n and the app module's Q value; o and q together feed r, V0, d1 and B2.
    this.o = kt3.b(new hu1(n, bz0.Q(appModule)));

    this.p =
        kt3.b(new yy1(i));

    this.q = kt3.b(new u12(p,
        bz0.k0(appModule), e));

    this.r = kt3.b(new ku1(o,
        (zt3) cu2.a(), q));

    // s is read by every metadataFacadeModule builder below: t, I, W0, h2, k2, q2, v2, C2 and G2.
    this.s = kt3.b(new sv1(bz0.R(appModule),
        bz0.H(appModule)));

    this.t = new jv1(metadataFacadeModule, s,
        (zt3) cu2.a());

    this.u =
        new sf1(rootScopeModule);

    // v comes straight from deviceModule and is reused by more than a dozen later nodes, including
    // w, U, X, Y, g1 and g2.
    this.v =
        new j91(deviceModule);

    this.w = kt3.b(new jx1(bz0.h0(appModule), v));

    this.x =
        new ix1(w, (zt3) cu2.a());

    this.y = kt3.b(gt1.a());

    this.z = kt3.b(it1.a());

    ot3 mapBuilder;
    // The argument to pt3.b matches the number of entries added: 2 here, then 1, 8 and 6 for the
    // later maps.
    mapBuilder = pt3.b(2);
    mapBuilder.b(cv2.SIGNALS, y);
    mapBuilder.b(cv2.RENDERER, z);

    this.A = mapBuilder.c();

    this.B = new du1(j, A);

    this.C = kt3.b(new jt1((zt3) cu2.a(), B));

    wt3 builder;
    // In every xt3.a(x, y) call here, x equals the number of .b calls and y the number of .a
    // calls. Going by the field types, .b adds a provider of one element and .a adds a provider of
    // a whole set. Keep both counts in step when adding entries.
    builder = xt3.a(1, 0);
    builder.b(ou1.a());
    this.D = builder.c();

    this.E = kt3.b(new yu1(n, D,
        bz0.d0(appModule)));

    wt3 builder2;
    builder2 = xt3.a(1, 0);
    builder2.b(y12.a());
    this.F = builder2.c();

    this.G = kt3.b(new b22(F, p));

    this.H = kt3.b(new mu1(E, (zt3) cu2.a(), G));

    this.I = new qv1(metadataFacadeModule, s,
        (zt3) cu2.a());

    this.J =
        kt3.b(q22.a());

    this.K =
        new s22(J);

    this.L = kt3.b(new f22(K, (zt3) cu2.a()));

    wt3 builder5;
    // Traced: xt3.a(2, 2) gets two whole sets through .a (C and I) and two single providers
    // through .b (H and L).
    builder5 = xt3.a(2, 2);
    builder5.a(C);
    builder5.b(H);
    builder5.a(I);
    builder5.b(L);
    this.M = builder5.c();

    // N wraps set M, and O is built on N; O then feeds R, S, J0, B1, D1, K1, S1 and g2.
    this.N = new mv2(M);

    this.O = kt3.b(new lv2(cu2.a(), bz0.r0(appModule),
        N));

    // Q, R, S, j1 and several renderers take P rather than d.
    this.P = kt3.b(new f91(deviceModule, d));

    this.Q =
        new oy1(P);

    this.R = kt3.b(new ty1(P, Q));

    this.S = kt3.b(new my1(O, P));

    this.T = new js2(contextModule, bz0.b0(appModule));

    // U and V form a chain, and V feeds W, X and the six interMediator providers R0, T1, j2, o2,
    // t2 and z2.
    this.U = kt3.b(new h71(bz0.d0(appModule), e, v));

    this.V = kt3.b(new j71(bz0.d0(appModule), U));

    this.W =
        new h91(deviceModule, V);

    this.X =
        new xd2(W, bz0.v0(appModule), V, f,
            v);

    this.Y =
        new wc2(bz0.K(appModule), v, d,
            bz0.b0(appModule));

    this.Z =
        new oc2(bz0.d0(appModule), v);

    wt3 builder10;
    // a0 is a one-element set holding ij1.a(), shared by b0 and e0.
    builder10 = xt3.a(1, 0);
    builder10.b(ij1.a());
    this.a0 = builder10.c();

    this.b0 =
        new lg2(cu2.a(), d, a0);

    this.c0 = new hd2(cu2.a(),
        bz0.S(appModule),
        bz0.F(appModule),
        bz0.G(appModule));

    this.d0 = new bf2(P, cu2.a());

    this.e0 =
        new zc2(a0);

    this.f0 =
        new g91(deviceModule);

    this.g0 = new ug2(cu2.a(), f0);

    this.h0 = new xe2(d, cu2.a());

    this.i0 = new pg2(Q, R);

    this.j0 = new zh2(k);

    this.k0 =
        new ld2(cu2.a(), v, bz0.w0(appModule),
            e);

    this.l0 =
        new be2(cu2.a(), d);

    this.m0 = kt3.b(new ly1(bz0.g0(appModule),
        d, cu2.a()));

    this.n0 =
        new sc2(m0, (zt3) cu2.a());

    this.o0 =
        new wh2(cu2.a(), d, bz0.w0(appModule));

    this.p0 =
        new ri2(cu2.a(), d);

    this.q0 =
        new wf2(cu2.a());

    this.r0 =
        new sh2(bz0.s0(appModule), cu2.a(), d);

    this.s0 =
        new ff2(cu2.a());

    this.t0 =
        new ag2(cu2.a(), bz0.n0(appModule));

    this.u0 =
        new qd2((zt3) cu2.a(), bz0.b0(appModule));

    this.v0 = kt3.b(new ba2(bz0.S(appModule)));

    this.w0 =
        new gh2(cu2.a(), bz0.r0(appModule), ij1.a(),
            bz0.y0(appModule), P, v,
            v0, bz0.S(appModule));

    this.x0 =
        new di2(cu2.a(), d);

    // y0 wraps urlModule and is consumed only by z0.
    this.y0 = mt3.b(urlModule);

    this.z0 =
        new ie2(y0);

    this.A0 = kt3.b(sy1.a());

    this.B0 =
        new xg2(i, A0);

    this.C0 =
        new pe2(cu2.a(), bz0.N(appModule), v, ij1.a());

    this.D0 =
        new sf2(cu2.a(), bz0.h0(appModule));

    this.E0 =
        new nh2(cu2.a(), bz0.r0(appModule), ij1.a(),
            P, v, bz0.H(appModule));

    this.F0 =
        new jf2(cu2.a(), v);

    this.G0 =
        new ud2(d);

    wt3 builder32;
    // The builder takes 32 single providers and no sets. Two of them, bz0.K and bz0.J, are
    // app-module values added directly, and bz0.K also goes into Y. Adding a source means one more
    // .b call and raising 32.
    builder32 = xt3.a(32, 0);
    builder32.b(X);
    builder32.b(Y);
    builder32.b(Z);
    builder32.b(b0);
    builder32.b(c0);
    builder32.b(d0);
    builder32.b(e0);
    builder32.b(g0);
    builder32.b(h0);
    builder32.b(i0);
    builder32.b(j0);
    builder32.b(k0);
    builder32.b(l0);
    builder32.b(n0);
    builder32.b(o0);
    builder32.b(bz0.K(appModule));
    builder32.b(p0);
    builder32.b(bz0.J(appModule));
    builder32.b(q0);
    builder32.b(r0);
    builder32.b(s0);
    builder32.b(t0);
    builder32.b(u0);
    builder32.b(w0);
    builder32.b(x0);
    builder32.b(z0);
    builder32.b(B0);
    builder32.b(C0);
    builder32.b(D0);
    builder32.b(E0);
    builder32.b(F0);
    builder32.b(G0);

    this.H0 = builder32.c();

    this.I0 =
        new ji2<>((zt3) cu2.a(), H0);

    // J0 gathers O, Q, h, R, S, T, i and the signal collector I0; both M0 and g2 read it.
    this.J0 =
        new y81(O, bz0.w0(appModule), Q,
            h, qy1.a(), R,
            S, T, i,
            I0);

    this.K0 =
        new h22(d);

    this.L0 =
        new l22(K0, bz0.X(appModule));

    this.M0 =
        new w22(d, J0,
            J, L0, T);

    // N0 is shared by O0 and F2, which wrap it with cu2.a().
    this.N0 =
        kt3.b(new n22(M0, T));

    this.O0 =
        kt3.b(new d22(N0, (zt3) cu2.a()));

    wt3 builder45;
    // Counts traced: five .b calls (g, m, r, x, O0) and two .a calls (t, u), matching xt3.a(5, 2).
    builder45 = xt3.a(5, 2);
    builder45.b(g);
    builder45.b(m);
    builder45.b(r);
    builder45.a(t);
    builder45.a(u);
    builder45.b(x);
    builder45.b(O0);

    this.P0 = builder45.c();

    // Q0 combines rootScopeModule with set P0, and b() returns its value.
    this.Q0 = kt3.b(new mf1(rootScopeModule, P0));

    this.R0 =
        new f71(interMediator, V);

    this.S0 =
        kt3.b(new et1(l, (zt3) cu2.a()));

    this.T0 = kt3.b(new k81(d, v,
        bz0.w0(appModule), T,
        bz0.F(appModule)));

    this.U0 =
        kt3.b(new m81(lifecycleModule, T0));

    this.V0 = kt3.b(new iu1(o,
        (zt3) cu2.a(), q));

    this.W0 =
        new mv1(metadataFacadeModule, s,
            (zt3) cu2.a());

    this.X0 =
        new bg1(rootScopeModule);

    this.Y0 =
        new hx1(w, (zt3) cu2.a());

    this.Z0 =
        new b02(d,
            bz0.s0(appModule));

    this.a1 =
        kt3.b(new ny1(Z0, (zt3) cu2.a()));

    wt3 builder53;
    // Six .b calls (R0, S0, U0, V0, Y0, a1) and two .a calls (W0, X0). The result b1 feeds c1,
    // which both g1 and f2 read.
    builder53 = xt3.a(6, 2);
    builder53.b(R0);
    builder53.b(S0);
    builder53.b(U0);
    builder53.b(V0);
    builder53.a(W0);
    builder53.a(X0);
    builder53.b(Y0);
    builder53.b(a1);

    this.b1 = builder53.c();

    this.c1 =
        new pc1(b1);

    this.d1 =
        kt3.b(new ju1(o,
            (zt3) cu2.a(), q));

    wt3 builder62;
    builder62 = xt3.a(1, 0);
    builder62.b(d1);
    this.e1 = builder62.c();

    this.f1 =
        new tc1(e1);

    this.g1 = new nz1(bz0.H(appModule),
        d,
        bz0.w0(appModule),
        v,
        (zt3) cu2.a(),
        ij1.a(),
        c1,
        f1);

    this.h1 =
        new b11(bz0.I(appModule));

    ot3 mapBuilder4;
    mapBuilder4 = pt3.b(1);
    // The handler map uses literal string keys; i1 stays separate from the eight-entry r1 below,
    // and both are handed to k01.
    mapBuilder4.b("setAppMeasurementNPA", h1);

    this.i1 = mapBuilder4.c();

    this.j1 =
        new d11(P);

    this.k1 =
        new z01(bz0.n0(appModule));

    this.l1 = kt3.b(new o01(T));

    this.m1 =
        new q01(T);

    this.n1 =
        new x01(d);

    this.o1 =
        new s01(bz0.h0(appModule));

    this.p1 = new f11(bz0.h0(appModule));

    this.q1 =
        new v01(bz0.h0(appModule));

    ot3 mapBuilder6;
    // Eight entries, matching pt3.b(8).
    mapBuilder6 = pt3.b(8);
    mapBuilder6.b("setCookie", j1);
    mapBuilder6.b("setRenderInBrowser", k1);
    mapBuilder6.b("contentUrlOptedOutSetting", l1);
    mapBuilder6.b("contentVerticalOptedOutSetting", m1);
    mapBuilder6.b("setAppMeasurementConsentConfig", n1);
    mapBuilder6.b("setInspectorGesture", o1);
    mapBuilder6.b("setTestMode", p1);
    mapBuilder6.b("setPolicyViolations", q1);

    this.r1 = mapBuilder6.c();

    this.s1 =
        new k01(i1, r1);

    this.t1 = new q72(bz0.T(appModule),
        bz0.M(appModule),
        bz0.P(appModule),
        bz0.k0(appModule));

    this.u1 =
        kt3.b(f42.a());

    this.v1 = kt3.b(new jg1(rootScopeModule,
        bz0.d0(appModule),
        t1,
        u1,
        bz0.z0(appModule)));

    this.w1 =
        new i91(deviceModule);

    this.x1 = kt3.b(new ww2(v1,
        bz0.w0(appModule),
        W,
        bz0.v0(appModule),
        P,
        w1,
        bz0.d0(appModule),
        bz0.g0(appModule)));

    // mt3.a(c) wraps this component as a dj1 provider. That gives z1, C1, H1, J1 and L1 access to
    // the component that contains them.
    this.y1 = mt3.a(c);

    this.z1 =
        new m62(P, y1);

    this.A1 =
        new w82(v0);

    this.B1 = new jj1(O,
        bz0.j0(appModule),
        z1, A1);

    this.C1 =
        new i62(P, bz0.w0(appModule),
            y1, (zt3) cu2.a());

    this.D1 = new d92<>(O,
        bz0.j0(appModule),
        bz0.l0(appModule),
        C1);

    this.E1 = kt3.b(new d10(d,
        bz0.r0(appModule),
        bz0.f0(appModule)));

    this.F1 =
        new t81(bz0.p0(appModule));

    this.G1 = kt3.b(new es1(vz0.a(),
        P,
        bz0.g0(appModule),
        E1,
        bz0.w0(appModule),
        bz0.a0(appModule),
        j,
        F1));

    this.H1 = new d62(P, bz0.w0(appModule), v,
        bz0.L(appModule),
        y1, G1,
        v60.a());

    this.I1 =
        new s92(interstitialModule);

    this.J1 =
        new z92(P, y1);

    this.K1 = new q92<>(O, bz0.j0(appModule),
        I1, J1);

    this.L1 = new p52(P, bz0.L(appModule),
        y1, bz0.n0(appModule));

    this.M1 =
        new k91(deviceModule);

    this.N1 =
        new t92(interstitialModule);

    this.O1 = new eg1(rootScopeModule);

    this.P1 =
        new k72(bz0.H(appModule), M1,
            N1, O1);

    ot3 mapBuilder15;
    // Six renderer entries, matching pt3.b(6). They are reached through R1, which S1 then takes.
    mapBuilder15 = pt3.b(6);
    mapBuilder15.b("RtbRendererInterstitial", B1);
    mapBuilder15.b("ThirdPartyRenderer", D1);
    mapBuilder15.b("FirstPartyRenderer", H1);
    mapBuilder15.b("CustomRenderer", K1);
    mapBuilder15.b("CustomTabsRenderer", L1);
    mapBuilder15.b("RecursiveRenderer", P1);

    this.Q1 = mapBuilder15.c();

    this.R1 = kt3.b(new y51<>(Q1));

    // S1 joins O, v1, Q0, x1, R1 and u1 with app-module values; g2 takes it as one of its inputs.
    this.S1 =
        new u72<>(O, v1,
            Q0, x1,
            bz0.z0(appModule), R1,
            (zt3) cu2.a(), bz0.r0(appModule), u1);

    this.T1 = new g71(interMediator, V);

    this.U1 =
        kt3.b(new ct1(l, (zt3) cu2.a()));

    wt3 builder64;
    builder64 = xt3.a(2, 0);
    builder64.b(T1);
    builder64.b(U1);
    this.V1 = builder64.c();

    this.W1 =
        kt3.b(new df1(V1));

    this.X1 = mt3.b(emptyRequestModule);

    this.Y1 =
        new yz1(bz0.e0(appModule));

    this.Z1 = new k12(bz0.e0(appModule), bz0.L(appModule),
        aw0.a(),
        bz0.u0(appModule),
        bz0.i0(appModule),
        bz0.c0(appModule),
        xv0.a());

    this.a2 = new s02(cu2.a(), Y1,
        Z1);

    this.b2 =
        new vy1(P);

    this.c2 =
        new hy1(hu2.a(), cu2.a(),
            b2,
            Z1);

    this.d2 = new hz1(v,
        c2, cu2.a(),
        bz0.r0(appModule), J);

    rt3 networkMapBuilder;
    // st3.b(1) gets one entry, "Network", whose value is provider d2 itself.
    networkMapBuilder = st3.b(1);
    networkMapBuilder.b("Network", d2);

    this.e2 = networkMapBuilder.c();

    this.f2 = new f02(e2, cu2.a(),
        c1);

    // g2 sits at the top of the graph: g1, v, O, s1, S1, W1, X1, a2, J0, f2 and u1 all meet here,
    // and a() reads its value.
    this.g2 =
        kt3.b(new z61<>(g1, v,
            O, s1,
            S1, W1,
            X1, a2, J0,
            (zt3) cu2.a(), f2, u1));

    this.h2 = new kv1(metadataFacadeModule, s,
        (zt3) cu2.a());

    this.i2 =
        new nf1(rootScopeModule);

    this.j2 = new c71(interMediator, V);

    this.k2 = new iv1(metadataFacadeModule, s,
        (zt3) cu2.a());

    this.l2 =
        new vf1(rootScopeModule);

    this.m2 = kt3.b(zg1.a());

    this.n2 =
        new ej1(m2);

    this.o2 =
        new d71(interMediator, V);

    this.p2 = kt3.b(new bt1(l, (zt3) cu2.a()));

    this.q2 = new pv1(metadataFacadeModule, s,
        (zt3) cu2.a());

    this.r2 =
        new uf1(rootScopeModule);

    this.s2 =
        new ag1(rootScopeModule);

    this.t2 = new b71(interMediator, V);

    this.u2 = kt3.b(new zs1(l, (zt3) cu2.a()));

    this.v2 =
        new ov1(metadataFacadeModule, s, (zt3) cu2.a());

    this.w2 =
        new rf1(rootScopeModule);

    this.x2 =
        new gg1(rootScopeModule);

    this.y2 = new dg1(rootScopeModule);

    this.z2 = kt3.b(new e71(interMediator, V));

    this.A2 = kt3.b(new dt1(l, (zt3) cu2.a()));

    this.B2 = kt3.b(new lu1(o,
        (zt3) cu2.a(), q));

    this.C2 =
        new lv1(metadataFacadeModule, s,
            (zt3) cu2.a());

    this.D2 =
        new wf1(rootScopeModule);

    this.E2 = new of1(rootScopeModule);

    this.F2 =
        kt3.b(new e22(N0, (zt3) cu2.a()));

    this.G2 =
        new nv1(metadataFacadeModule, s, (zt3) cu2.a());

    this.H2 = new cg1(rootScopeModule);

    wt3 builder67;
    // xt3.a(0, 2) means no single providers and two whole sets, G2 and H2; J2 wraps the result.
    builder67 = xt3.a(0, 2);
    builder67.a(G2);
    builder67.a(H2);
    this.I2 = builder67.c();

    this.J2 = kt3.b(new ve1(I2));

    this.K2 = new pf1(rootScopeModule);

    this.L2 = new kg1(rootScopeModule);

    this.M2 = new tf1(rootScopeModule);

    this.N2 = new yf1(rootScopeModule);

    wt3 builder70;
    // One whole set, N2, and no single providers; P2 wraps the result.
    builder70 = xt3.a(0, 1);
    builder70.a(N2);
    this.O2 = builder70.c();

    this.P2 = kt3.b(new pb1(O2));

    this.Q2 = new fg1(rootScopeModule);

    this.R2 = new qf1(rootScopeModule);
  }

  /**
   * Reads the current value of w through zzb() and pairs it with the executor from bo0.a, after
   * passing that executor to tt3.b. A new eh1 is built on every call.
   */
  public static eh1 v(ey0 component) {
    fx1 adConfig = component.w.zzb();
    ra3 executor = bo0.a;
    tt3.b(executor);
    return new eh1<>(adConfig, executor);
  }

  @Override
  public final y61<fi1> a() {
    return g2.zzb();
  }

  @Override
  public final u91 b() {
    return Q0.zzb();
  }

  @Override
  public final gi1 c(k61 request, ki1 callback) {
    return new ay0(b_4, c, request, callback, null);
  }

  /**
   * The static accessors return stored providers as raw zt3. Their letters do not follow the field
   * names: A returns h2, O returns d, e returns P, and q returns i.
   */
  public static zt3 A(ey0 component) {
    return component.h2;
  }

  public static zt3 B(ey0 component) {
    return component.C2;
  }

  public static zt3 C(ey0 component) {
    return component.v2;
  }

  public static zt3 D(ey0 component) {
    return component.q2;
  }

  public static zt3 E(ey0 component) {
    return component.t2;
  }

  public static zt3 F(ey0 component) {
    return component.j2;
  }

  public static zt3 G(ey0 component) {
    return component.o2;
  }

  public static zt3 H(ey0 component) {
    return component.z2;
  }

  public static zt3 I(ey0 component) {
    return component.E1;
  }

  public static zt3 J(ey0 component) {
    return component.n2;
  }

  public static zt3 K(ey0 component) {
    return component.i2;
  }

  public static zt3 L(ey0 component) {
    return component.E2;
  }

  public static zt3 M(ey0 component) {
    return component.K2;
  }

  public static zt3 N(ey0 component) {
    return component.R2;
  }

  /**
   * Returns the contextModule Context provider d, while e() returns the deviceModule-built P.
   */
  public static zt3 O(ey0 component) {
    return component.d;
  }

  public static zt3 P(ey0 component) {
    return component.u2;
  }

  public static zt3 Q(ey0 component) {
    return component.p2;
  }

  public static zt3 d(ey0 component) {
    return component.A2;
  }

  public static zt3 e(ey0 component) {
    return component.P;
  }

  public static zt3 f(ey0 component) {
    return component.B2;
  }

  public static zt3 g(ey0 component) {
    return component.w2;
  }

  public static zt3 h(ey0 component) {
    return component.M2;
  }

  /**
   * Returns the rootScopeModule set provider r2.
   */
  public static zt3 i(ey0 component) {
    return component.r2;
  }

  public static zt3 j(ey0 component) {
    return component.l2;
  }

  public static zt3 k(ey0 component) {
    return component.D2;
  }

  public static zt3 l(ey0 component) {
    return component.s2;
  }

  public static zt3 m(ey0 component) {
    return component.y2;
  }

  public static zt3 n(ey0 component) {
    return component.F2;
  }

  public static zt3 o(ey0 component) {
    return component.Q2;
  }

  public static zt3 p(ey0 component) {
    return component.x2;
  }

  /**
   * Returns i, the input-free provider shared by j, p, B0 and J0.
   */
  public static zt3 q(ey0 component) {
    return component.i;
  }

  public static zt3 r(ey0 component) {
    return component.v;
  }

  public static zt3 s(ey0 component) {
    return component.L2;
  }

  public static zt3 t(ey0 component) {
    return component.x1;
  }

  /**
   * Unlike the other accessors, u returns the stored root scope module and not a provider.
   */
  public static lf1 u(ey0 component) {
    return component.a;
  }

  public static zt3 w(ey0 component) {
    return component.P2;
  }

  /**
   * Returns u1, which v1, S1 and g2 also take as an input.
   */
  public static zt3 x(ey0 component) {
    return component.u1;
  }

  public static zt3 y(ey0 component) {
    return component.J2;
  }

  /**
   * Returns k2, one of the set providers built by metadataFacadeModule from s.
   */
  public static zt3 z(ey0 component) {
    return component.k2;
  }
}
