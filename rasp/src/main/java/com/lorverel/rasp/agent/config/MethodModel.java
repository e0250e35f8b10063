/*
 * Mutable holder for one method rule, created through the nested Builder's chained setters; fields
 * left unset stay null, and in AspectFilter a null descriptor matches every overload.
 */
package com.lorverel.rasp.agent.config;

/**
 * 需要注入的方法描述（所属类、方法名、方法描述符、是否注入）
 */
public class MethodModel {

  private String owner;
  private String name;
  private String discriptor;
  /**
   * Boxed, so it is null when setInject was never called.
   */
  private Boolean inject;

  /**
   * Copies the builder's current values, so later builder changes do not reach this object.
   */
  public MethodModel(Builder builder) {
    this.owner = builder.owner;
    this.name = builder.name;
    this.discriptor = builder.discriptor;
    this.inject = builder.inject;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDiscriptor() {
    return discriptor;
  }

  public void setDiscriptor(String discriptor) {
    this.discriptor = discriptor;
  }

  public Boolean getInject() {
    return inject;
  }

  public void setInject(Boolean inject) {
    this.inject = inject;
  }

  /**
   * Each setter returns the same builder for chaining; build may be called repeatedly, each time
   * producing a new MethodModel from the values set so far.
   */
  public static class Builder {

    private String owner;
    private String name;
    private String discriptor;
    private Boolean inject;

    public Builder() {
    }

    public Builder setOwner(String owner) {
      this.owner = owner;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setDiscriptor(String discriptor) {
      this.discriptor = discriptor;
      return this;
    }

    public Builder setInject(Boolean inject) {
      this.inject = inject;
      return this;
    }

    public static Builder newInstance() {
      return new Builder();
    }

    public MethodModel build() {
      return new MethodModel(this);
    }

  }

}
